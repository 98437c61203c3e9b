/*
 * Bridges the mix SDK to the fendatro channel API. init registers an activity-callback adapter
 * that relays lifecycle events to API, sets the screen orientation from manifest meta-data, and
 * starts the channel SDK. It passes a callback that turns the channel's init, login, logout, pay
 * and exit results into MixSDK results. login, logout, pay and submitInfo translate mix-side calls
 * and parameter objects into API calls, each using MixSDK's current context. init is called first,
 * from WZUser's constructor, because it installs the callback through which the other calls report
 * back.
 */
package com.fenvozo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.fenvozo.sdk.util.MixExit;
import com.renlalix.mixsdk.ActivityCallbackAdapter;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.UserExtraData;
import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

import org.json.JSONObject;

/**
 * 玩吱SDK接入
 */
public class WZSDK {

    private static final String TAG = "WZSDK";

    /**
     * Manifest meta-data key whose integer value sets the screen orientation in init; a missing or
     * non-numeric value falls back to 2.
     */
    private static final String META_APP_DIRECTION = "MIX_WZ_DIRECTION";


    /**
     * Kept volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile WZSDK instance;

    public static WZSDK getInstance() {
        if (instance == null) {
            synchronized (WZSDK.class) {
                // Checked again under the lock so that two threads that both saw null before
                // locking still create only one instance.
                if (instance == null) {
                    instance = new WZSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the manifest meta-data value for metaKey as text, or the empty string when the
     * application info or its meta-data cannot be read.
     */
    public static String getMetaInfo(Context context, String metaKey) {
        ApplicationInfo appInfo;
        String metaValue = "";
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Appending to the empty string turns any stored type into text: an integer 1 yields
            // "1", and a missing key yields "null", which then fails to parse as a number in init.
            metaValue = metaValue + appInfo.metaData.get(metaKey);
        } catch (Exception e) {
            // Any failure here returns the empty string, including a null meta-data bundle when
            // the manifest has no meta-data.
            return metaValue;
        }

        try {
            if (TextUtils.isEmpty(metaValue))
                metaValue = appInfo.metaData.getString(metaKey);
        } catch (Exception e) {

        }
        return metaValue;
    }


    /**
     * Packs the channel uid and token into a JSON string such as {"uid":"u1","token":"t1"} and
     * hands it to MixSDK as the login result; if building the JSON throws, the error is only
     * printed and no login result is sent.
     */
    private void onLoginSuccess(String openId, String token) {
        try {
            JSONObject loginInfoJson = new JSONObject();
            loginInfoJson.put("uid", openId);
            loginInfoJson.put("token", token);
            Log.e(TAG, "======onLoginSuccess1");
            MixSDK.getInstance().onLoginResult(loginInfoJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "======onLoginSuccess2");
    }

    /**
     * Finishes the current activity and then ends the process with status 0, so nothing after this
     * call runs.
     */
    public void doGameExit() {

        MixSDK.getInstance().getContext().finish();
        System.exit(0);
    }

    /**
     * Only asks the channel API to handle exit; its answer comes back through onExitResult in the
     * init callback.
     */
    public void exit() {
        API.getInstance().exit(MixSDK.getInstance().getContext());
    }

    public void init() {
        try {


            Log.d(TAG, "init step 0");
            // A missing params object is only logged, and init carries on.
            if (MixSDK.getInstance().getSDKParams() == null) {//参数为空
                Log.d(TAG, "params is null");
            }
            Log.d(TAG, "init step 1");
            Log.d(TAG, "init step 2");
            // Each forwarded lifecycle event first gets the adapter's default handling and is then
            // passed to the channel API, with MixSDK's current context standing in where a context
            // is needed.
            MixSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    API.getInstance().onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onBackPressed() {
                    // Back presses get only the adapter's default handling and are not relayed to
                    // the channel API.
                    super.onBackPressed();
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    API.getInstance().onConfigurationChanged(newConfig);
                }

                @Override
                public void onCreate() {
                    super.onCreate();
                    API.getInstance().onCreate(MixSDK.getInstance().getContext(), null);
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();

                    API.getInstance().onDestroy(MixSDK.getInstance().getContext());
                }

                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                    API.getInstance().onNewIntent(intent);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    API.getInstance().onPause(MixSDK.getInstance().getContext());
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                    API.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    API.getInstance().onRestart(MixSDK.getInstance().getContext());
                }

                @Override
                public void onResume() {
                    super.onResume();

                    API.getInstance().onResume(MixSDK.getInstance().getContext());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    API.getInstance().onStart(MixSDK.getInstance().getContext());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    API.getInstance().onStop(MixSDK.getInstance().getContext());
                }
            });
            Log.i(TAG, "init step 3");

            // Orientation starts at 2 and is replaced by the META_APP_DIRECTION value when it
            // parses as an integer: "1" gives 1, while "null" or "" from getMetaInfo throw and
            // restore 2.
            int direction = 2;
            try {
                direction = Integer.parseInt(getMetaInfo(MixSDK.getInstance().getContext(), META_APP_DIRECTION));
            } catch (Exception e) {
                direction = 2;
                e.printStackTrace();
            }
            API.getInstance().setScreenOrientation(direction);

            Log.i(TAG, "init step 4");

            // 初始化
            API.getInstance().initSDK(MixSDK.getInstance().getContext(), null, new SDKCallBack() {

                @Override
                public void onAuthentication(SDKUser sdkUser) {
                }

                @Override
                public void onExitResult(boolean isExit) {
                    // The isExit flag is only logged; whatever its value, a MixExit dialog is
                    // shown on the current context.
                    Log.d(TAG, "onExitResult：" + isExit);

                    MixExit mixExit = new MixExit(MixSDK.getInstance().getContext());
                    mixExit.showExitDialog();

                }

                @Override
                public void onExtension(ExtensionBean extensionBean) {
                }

                @Override
                public void onInitResult(int isSuccess) {
                    Log.d(TAG, "onInitResult：" + isSuccess);
                    // Only 1 counts as success and is reported as code 1; any other value is
                    // reported as code 2, the same code the outer catch uses when init throws.
                    if (isSuccess == 1) {
                        MixSDK.getInstance().onResult(1, "init success");
                    } else {
                        MixSDK.getInstance().onResult(2, "init failed");
                    }
                }

                @Override
                public void onLoginResult(SDKUser sdkUser) {
                    Log.d(TAG, "onLoginResult:" + sdkUser.getUid());
                    Log.d(TAG, "onLoginResult UserID:" + sdkUser.getUserID());
                    // The channel's getUid value, not getUserID, becomes the mix-side uid, sent
                    // together with the token.
                    onLoginSuccess(sdkUser.getUid(), sdkUser.getToken());

                }

                @Override
                public void onLogoutResult(int isSuccess) {
                    Log.d(TAG, "onLoginResult：" + isSuccess);
                    // The success flag is only logged; MixSDK is told of the logout whatever its
                    // value.
                    MixSDK.getInstance().onLogout();

                }

                @Override
                public void onPayResult(int code) {
                    // Codes 33, 11 and 10 are passed to MixSDK unchanged, with 11 also carrying
                    // its code as the message text; any other code produces no result.
                    switch (code) {
                        case 33:
                            MixSDK.getInstance().onResult(33, "pay cancel");
                            break;
                        case 11:
                            MixSDK.getInstance().onResult(11, "" + code);
                            break;
                        case 10:
                            MixSDK.getInstance().onResult(10, "");
                            break;
                        default:
                            break;
                    }

                }
            });
        } catch (Exception e) {
            // An exception anywhere in init is reported as code 2 with the exception's message.
            MixSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    public void login() {
        API.getInstance().login(MixSDK.getInstance().getContext());
    }

    public void logout() {
        API.getInstance().logout(MixSDK.getInstance().getContext());
    }

    /**
     * Copies the mix-side payment fields into the channel's PayParams and starts payment, sending
     * the mix order ID in the extension field.
     */
    public void pay(PayParams params) {
        com.fendatro.PayParams sdkParams = new com.fendatro.PayParams();
        sdkParams.setBuyNum(params.getBuyNum());
        sdkParams.setCoinNum(params.getCoinNum());
        sdkParams.setExtension(params.getOrderID());
        // The price is divided by 100 before sending, so a mix price of 600 reaches the channel as
        // 6.
        sdkParams.setPrice(params.getPrice() / 100);
        sdkParams.setProductId(params.getProductId());
        sdkParams.setProductName(params.getProductName());
        sdkParams.setProductDesc(params.getProductDesc());
        sdkParams.setRoleId(params.getRoleId());
        sdkParams.setRoleLevel(params.getRoleLevel());
        sdkParams.setRoleName(params.getRoleName());
        sdkParams.setServerId(params.getServerId());
        sdkParams.setServerName(params.getServerName());
        sdkParams.setVip(params.getVip());

        API.getInstance().pay(MixSDK.getInstance().getContext(), sdkParams);
    }

    /**
     * Maps mix role data onto the channel's UserExtraData and reports it through API. Numeric
     * server ID and money are turned into text, and power and VIP strings are parsed.
     */
    public void submitInfo(UserExtraData data) {
        // 上报角色数据到渠道SDK
        com.fendatro.UserExtraData sdkData = new com.fendatro.UserExtraData();

        // Only data types up to 5 are reported; larger types return before anything is set or
        // sent.
        if (data.getDataType() > 5) {
            return;
        }
        sdkData.setDataType(data.getDataType());
        // Appending the empty string gives the server ID's text form, e.g. 1001 becomes "1001".
        sdkData.setServerID(data.getServerID() + "");
        sdkData.setServerName(data.getServerName());
        sdkData.setRoleName(data.getRoleName());
        sdkData.setRoleLevel(data.getRoleLevel());
        sdkData.setRoleID(data.getRoleID());
        sdkData.setMoneyNum(data.getMoneyNum() + "");
        sdkData.setRoleCreateTime(data.getRoleCreateTime());

        // The party fields fill the channel's guild fields, and guild level is always sent as "0".
        sdkData.setGuildId(data.getPartyID());
        sdkData.setGuildName(data.getPartyName());
        sdkData.setGuildLevel("0");
        sdkData.setGuildLeader(data.getPartyMasterName());

        try {
            // Power arrives as a string: "12500" gives 12500, while anything that does not parse
            // as a long, including null, is sent as 0.
            sdkData.setPower(Long.parseLong(data.getPower()));
        } catch (Exception e) {
            sdkData.setPower(0L);
        }
        sdkData.setOccupationId(data.getProfessionID());
        sdkData.setOccupationName(data.getProfessionName());
        // Gender 0 maps to "MALE" and every other value to "FEMALE".
        sdkData.setSex(data.getRoleGender() == 0 ? "MALE" : "FEMALE");

        try {
            // VIP is parsed the same way, so "3" gives 3 and an unparsable or null string gives 0.
            sdkData.setVip(Integer.parseInt(data.getVip()));
        } catch (Exception e) {
            sdkData.setVip(0);
        }
        sdkData.setRoleGradeUTime(data.getRoleLevelUpTime());
        // Balance reuses the money number, in the same text form as moneyNum.
        sdkData.setBalance(data.getMoneyNum() + "");

        // Only for data type 5 is a fixed JSON string with game_duration 200 attached as
        // additional parameters.
        if (data.getDataType() == 5) {
            sdkData.setAdditionalParameters("{\"game_duration\":200}");
        }
        API.getInstance().reportUserInfo(MixSDK.getInstance().getContext(), sdkData);

    }

    /**
     * Switching accounts is done by a channel logout, which then reaches MixSDK through
     * onLogoutResult.
     */
    public void switchLogin() {
        API.getInstance().logout(MixSDK.getInstance().getContext());
    }


}
