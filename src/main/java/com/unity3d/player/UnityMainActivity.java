/*
 * Bridges a Unity game to a login, payment and reporting platform and to a rewarded-video ad SDK.
 * Unity calls the public methods, which either fill a request object (UserExtraData, PayParams)
 * and hand it to the platform or start an ad SDK call. Results return to Unity only as string
 * messages sent with UnityPlayer.UnitySendMessage to the "SDKHelper" object, each kind of result
 * on its own method name. onCreate registers one init listener that receives every platform
 * result: init, login, logout, account switch, pay and anti-addiction. Most activity lifecycle
 * events are also forwarded to MixSDK.
 */
package com.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alretra.game.mixadplugin.Config.MixCustomController;
import com.alretra.game.mixadplugin.Config.MixLocation;
import com.alretra.game.mixadplugin.MixAdSDK;
import com.renlalix.mixsdk.ExtendFuncCallBack;
import com.renlalix.mixsdk.MixOrder;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.platform.MixInitListener;
import com.renlalix.mixsdk.platform.MixPlatform;
import com.renlalix.mixsdk.verify.MixToken;

import java.util.List;

/**
 * Extends the Unity player activity, so the methods below are public instance methods on the
 * running game activity.
 */
public class UnityMainActivity extends UnityPlayerActivity {
    /**
     * Log tag shared by every log line in this class, including those inside the anonymous
     * listeners.
     */
    private static final String TAG = "MixSDK";

    // 上报角色创建信息
    public void SubmitDataCreateRole(int ServerID, String ServerName, String RoleID, String RoleName) {
        // Sends data type 2 with role and server fields. Creation time and level-up time are both
        // the current time in whole seconds, and the level is fixed at "1". For example, 12345 ms
        // becomes 12 after integer division by 1000.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(2);
        extraData.setRoleCreateTime(System.currentTimeMillis() / 1000);// 以秒为单位
        extraData.setRoleID(RoleID); // 区别同区多角色
        extraData.setRoleName(RoleName);
        extraData.setRoleLevel(Integer.toString(1));
        extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000); //以秒为单位
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报角色创建信息
    }

    // 上报选择区服信息
    public void SubmitDataSelectServer(int ServerID, String ServerName) {
        // Carries only the server id and name with data type 1, since no role is chosen at this
        // point.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(1);
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报选择区服信息
    }

    // 上报进入游戏信息
    public void SubmitDataEnterGame(int ServerID, String ServerName, String RoleID, String RoleName) {
        // Data type 3 carries role and server identity but no level or timestamps, unlike the
        // create and level-up reports.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(3);
        extraData.setRoleID(RoleID); // 区别同区多角色
        extraData.setRoleName(RoleName);
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报进入游戏信息
    }

    // 上报角色等级变化信息
    public void SubmitDataRoleLevelUp(int RoleLevel, int ServerID, String ServerName, String RoleID, String RoleName) {
        // The int level is sent as its decimal string, so 15 becomes "15". The level-up time is
        // stamped in seconds at the moment of the call.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(4);
        extraData.setRoleID(RoleID); // 区别同区多角色
        extraData.setRoleName(RoleName);
        extraData.setRoleLevel(Integer.toString(RoleLevel));
        extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000); //以秒为单位
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报角色等级变化信息
    }

    // 上报退出游戏信息
    public void SubmitDataExitGame(int ServerID, String ServerName, String RoleID, String RoleName) {
        // Data type 5 with full role and server identity, for callers that know which character is
        // leaving.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(5);
        extraData.setRoleID(RoleID); // 区别同区多角色
        extraData.setRoleName(RoleName);
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报退出游戏信息
    }

    // 上报退出游戏信息
    public void SubmitDataExitGame() {
        // Overload that sets only data type 5 and fills no role or server fields, for an exit
        // where no role information is at hand.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(5);
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报退出游戏信息
    }

    // 修改角色名成功
    public void SubmitDataModifyRoleName(int ServerID, String ServerName, String RoleID, String RoleName) {
        // Data type 6 reports the role's name after a rename, together with the unchanged role id
        // and server.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(6);
        extraData.setRoleID(RoleID); // 区别同区多角色
        extraData.setRoleName(RoleName);
        extraData.setServerID(ServerID);      //区服id
        extraData.setServerName(ServerName);//区服名称
        MixPlatform.getInstance().submitExtraData(extraData);
        //上报修改角色名信息
    }

    public void callFunction() {
        // Both calls below run only if the platform reports that "testFunc" exists. One call
        // passes no callback and the other passes a callback, and both pass the same two trailing
        // arguments.
        if (MixPlatform.getInstance().checkFunction("testFunc")) {
            MixPlatform.getInstance().callFunction(UnityMainActivity.this, "testFunc",
                    "appKey", true);
            MixPlatform.getInstance().callFunctionCallback(UnityMainActivity.this, "testFunc", new ExtendFuncCallBack() {
                @Override
                public void onSuccess(Object... param) {

                }

                @Override
                public void onFaild(Object... param) {

                }
            }, "appKey", true);
        }
    }

    public void onQueryCertificationState() {
        //查询防沉迷信息
        MixPlatform.getInstance().queryAntiAddiction();
    }

    public void doExitSDK() {
        Log.d(TAG, "doExitSDK=======Exit");
        MixPlatform.getInstance().exitSDK();
    }

    /**
     * Passes Unity's boolean through unchanged as the fourth init argument. Use either this method
     * or doInitWithCustom.
     */
    public void doInit(String appID, String appKey, boolean unitybool) {
        //初始化
        MixAdSDK.init(UnityMainActivity.this, appID, appKey, unitybool);
    }
    /**
     * Same init as doInit but with the boolean fixed to false and a custom controller added.
     */
    public void doInitWithCustom(String appID, String appKey) {
        //初始化
        MixAdSDK.init(UnityMainActivity.this, appID, appKey, false,new MixCustomController() {
            @Override
            public boolean isCanUseLocation() {
                // Tells the ad SDK it may not use location.
                return false;
            }

            @Override
            public MixLocation getLocation() {
                // Returns a fixed location object built from constant values.
                return new MixLocation(188, 288);
            }
        });
    }

    public void doStart() {
        //启动广告平台
        Log.d(TAG, "启动广告平台");
        // Unity gets only "true" or "false" on SDKCallUnityAddoStart. The failure code and message
        // are dropped.
        MixAdSDK.start(UnityMainActivity.this, new MixAdSDK.Callback() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAddoStart", "true");
            }

            @Override
            public void onFailed(int code, String msg) {
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAddoStart", "false");
            }
        });
    }

    public void doLoad(String appName, String adSlotID, String unitymessage) {
        //开始加载广告数据
        Log.d(TAG, "加载激励视频广告");
        // The load result message echoes appName after the flag, for example "true,hero" when the
        // ad for "hero" is cached, so Unity can tell concurrent loads apart by splitting on the
        // first comma. unitymessage is passed to the SDK untouched.
        MixAdSDK.loadRewardVideoAd(UnityMainActivity.this, appName, adSlotID, unitymessage, new MixAdSDK.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                //请求广告失败
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAddoLoad", "false," + appName);
            }

            @Override
            public void onRewardVideoCached() {
                //广告缓存完成
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAddoLoad", "true," + appName);
            }

            @Override
            public void onRewardVideoAdLoad() {
                //unity暂时规避此回调方法
            }
        });
    }

    public void doShow(String appName) {
        //显示广告
        Log.d(TAG, "展示广告");
        // Every ad event maps to a fixed word on the single SDKCallUnityAdCallBack method. The
        // reward outcome uses "true"/"false" on that same method, so Unity must tell rewards from
        // events by the value alone.
        MixAdSDK.showRewardVideoAd(UnityMainActivity.this, appName,
                new MixAdSDK.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //视频广告展示
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "Show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //视频广告的点击
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "BarClick");
                    }

                    @Override
                    public void onAdClose() {
                        //视频广告的关闭
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "Close");
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频广告的播放完成
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "Complete");
                    }

                    @Override
                    public void onVideoError() {
                        //视频广告的播放异常
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "Error");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        //获取视频广告的奖励
                        if (isRewardValid) {
                            UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "true");
                        } else {
                            UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "false");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频广告的跳过视频
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "Skipped");
                    }

                    @Override
                    public void onAdNotLoad() {
                        //当前广告未缓存成功，展示广告直接回调此函数
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityAdCallBack", "NotLoad");
                    }
                });
    }

    public void doLogin() {
        Log.d(TAG, "doLogin=======step1");
        // The login call is posted with runOnUiThread, so it runs on the main thread whatever
        // thread invoked doLogin. "step1" logs before the hop and "step2" logs after it. The
        // result comes back through onLoginResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doLogin=======step2");
                // 直接登录
                MixPlatform.getInstance().login(MixSDK.getInstance().getContext());
            }
        });
    }

    public void doPay(String orderId,
                      int price,
                      String productId,
                      String productName,
                      String productDesc,
                      String roleId,
                      int roleLevel,
                      String roleName,
                      String vip,
                      int coinNum,
                      String serverId,
                      String serverName,
                      String payNotifyUrl,
                      String extension) {
        // The purchase quantity is always 1, and price and coin count are passed as given, with no
        // conversion. The outcome arrives through onPayResult in the init listener.
        PayParams payParams = new PayParams();
        payParams.setOrderID(orderId);
        payParams.setBuyNum(1);
        payParams.setPrice(price);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(roleId);
        payParams.setRoleLevel(roleLevel);
        payParams.setRoleName(roleName);
        payParams.setVip(vip);
        payParams.setCoinNum(coinNum);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setPayNotifyUrl(payNotifyUrl);
        payParams.setExtension(extension);
        MixPlatform.getInstance().pay(this, payParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the activity result before the superclass handles it.
        MixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the superclass handles configuration changes. MixSDK is not notified.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The order here is the reverse of the other forwards: the superclass runs first, then the
        // SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MixSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        // For start, pause, stop, destroy, resume, restart and new intent, MixSDK is notified
        // before the superclass runs.
        MixSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        MixSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        MixSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MixSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        MixSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onRestart() {
        MixSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        MixSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init runs after super.onCreate, so the activity is fully created before it is passed to
        // the platform. This single listener is where every later platform result lands.
        MixPlatform.getInstance().init(this, new MixInitListener() {
            /**
             * 初始化结果回调.
             * @param code 1 初始化成功 登录 和支付都能接到这里 2 sdk初始化失败，不能做登录和支付
             * @param msg 初始化结果信息.
             */
            @Override
            public void onInitResult(int code, String msg) {
                Log.d(TAG, "init result.code:" + code + ";msg:" + msg);
                // code值含义
                // 01:初始化成功
                // 02:初始化失败
                switch (code) {
                    case 1: {
                        Log.d(TAG, "UnityMainActivity=======初始化成功");
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnInitResult", "true");
                    }
                    break;
                    case 2: {
                        Log.d(TAG, "UnityMainActivity=======初始化失败");
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnInitResult", "false");
                    }
                    break;
                }
            }

            /**
             * 游戏activity destroy回调.
             */
            @Override
            public void onDestroy() {
                Log.d(TAG, "game onDestroy callback called.");
            }

            /**
             * 登录状态回调.
             * @param code 登录结果码
             * @param token 用户信息.
             */
            @Override
            public void onLoginResult(int code, MixToken token) {
                Log.d(TAG, "UnityMainActivity=======onLoginResult : " + code);
                // On code 4 Unity gets "true,<uid>,<token>", for example "true,42,abc". The token
                // is read only in this branch. Code 5 and any other code send the same plain
                // "false", so Unity cannot tell the failure causes apart.
                switch (code) {
                    case 4: {
                        Log.d(TAG, "UnityMainActivity=======onLoginSuccess");
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnLoginResult", "true," + token.getUid() + "," + token.getToken());
                    }
                    break;
                    case 5: {
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnLoginResult", "false");
                    }
                    break;
                    default: {
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnLoginResult", "false");
                    }
                    break;
                }
            }

            /**
             * 登出回调
             */
            @Override
            public void onLogout() {
                // Hops to the main thread through MixSDK before messaging Unity. The message
                // argument is empty.
                MixSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "UnityMainActivity=======onLogout");
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnLoginOutResult", "");
                    }
                });
            }

            /**
             * 登录状态下切换账号回调
             */
            @Override
            public void onSwitchAccount(MixToken mixToken) {
                Log.d(TAG, "UnityMainActivity=======onSwitchAccount");
                // The new token is not forwarded. Unity gets an empty message and must fetch any
                // new account state itself.
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnChangeAccount", "");
            }

            /**
             * 支付回调.
             * @param code 支付结果码.
             * @param msg 支付结果信息.
             */
            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG, "pay result. code:" + code + ";msg:" + msg);
                // Only codes 11, 33 and 34 reach Unity, each as its decimal string (33 becomes
                // "33"). Every other code is only logged.
                switch (code) {
                    case 11: {
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnPayCallback", String.valueOf(code));
                    }
                    break;
                    case 33: {
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnPayCallback", String.valueOf(code));
                    }
                    break;
                    case 34: {
                        UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnPayCallback", String.valueOf(code));
                    }
                    break;
                }
            }

            /**
             * 实名制验证回调.
             * @param result 验证结果.
             * @param msg 结果信息.
             */
            @Override
            public void onResult(int result, String msg) {
                // 查询防沉迷回调
                UnityPlayer.UnitySendMessage("SDKHelper", "SDKCallUnityOnQueryCertificationState", String.valueOf(result));
            }

            /**
             * 查询商品结果
             */
            @Override
            public void onProductQueryResult(List<ProductQueryResult> productQueryResult) {
                // Product query results are only logged by count and are not sent to Unity.
                Log.d(TAG, "product query result:" + productQueryResult.size());
            }

            /**
             * 单次支付结果回调.
             */
            @Override
            public void onSinglePayResult(int resultCode, MixOrder mixOrder) {
                // Only the code is logged. The order object is not used.
                Log.d(TAG, "single pay callback. code:" + resultCode);
            }
        });
    }
}
