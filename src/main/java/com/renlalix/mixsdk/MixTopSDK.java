/*
 * Bridges MixSDK to the SDKCenter library: most public methods forward a request to SDKCenter, and
 * the callbacks turn SDKCenter's status codes into MixSDK.onResult codes or JSON login payloads.
 * One shared instance holds appName and payRatio, read in initSDK, and openUid from the last
 * successful login, so initSDK must run before pay and a login before pay carries a real user id.
 * loginType starts at 0 and becomes 1 when switchLogin or the account-change callback runs.
 * Nothing here sets it back to 0, so from then on every login() takes the switch-account path.
 */
package com.renlalix.mixsdk;

import android.content.pm.PackageManager;
import android.util.Log;

import com.aggregation.embedded.callback.ChangeAccountCallBack;
import com.aggregation.embedded.callback.CustomerServiceCallBack;
import com.aggregation.embedded.callback.LoginCallBack;
import com.aggregation.embedded.callback.LogoutCallback;
import com.aggregation.embedded.callback.PayCallback;
import com.aggregation.embedded.pa.bean.AuthenticationListener;
import com.aggregation.embedded.pa.business.LoginResult;
import com.aggregation.embedded.pa.business.PayArg;
import com.aggregation.embedded.pa.business.SDKCenter;
import com.aggregation.embedded.pa.dto.LogoutResult;

import org.json.JSONObject;

public class MixTopSDK {

    private static final String TAG = "MixSDK";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MixTopSDK instance;

    /**
     * Read from the WF_APPNAME config in initSDK and copied into every PayArg; null until then.
     */
    private String appName;
    /**
     * Set only by a 1001 login or switch result and sent as PA_OPEN_UID in pay; stays 0 before any
     * successful login.
     */
    private int openUid;
    /**
     * Multiplies the PayParams price in pay; initSDK overwrites it from MixSDK, so the 1.0 default
     * holds only before init.
     */
    private float payRatio = 1.0f;

    private int loginType = 0;//0 是登录  1 是切换

    /**
     * The result arrives later through the callback. Only 1001 produces a login: it stores openUid
     * and sends a uid/token JSON. Codes 1000, 1002, 1003 and 8888 each report result 5, and any
     * other code sends nothing. An exception while starting the login also reports result 5.
     */
    private void doSdkLogin() {
        try {
            SDKCenter.login(MixSDK.getInstance().getContext(), new LoginCallBack() {
                @Override
                public void onLoginFinish(LoginResult loginResult) {
                    Log.d(TAG, "papa login result:" + loginResult.getCode() + ";msg:" + loginResult.getMessage());
                    switch (loginResult.getCode()) {
                        case 1000:
                            MixSDK.getInstance().onResult(5, "appid not found");
                            break;
                        case 1002:
                            // 1002 forwards the library's own message rather than a fixed text.
                            String msg = loginResult.getMessage();
                            MixSDK.getInstance().onResult(5, msg);
                            break;
                        case 1003:
                            //用户取消
                            MixSDK.getInstance().onResult(5, "user cancel");
                            break;
                        case 1001:
                            // Stored here so a later pay sends this uid.
                            openUid = loginResult.getOpenUid();
                            String token = loginResult.getToken();
                            onLoginSuccess(openUid, token);
                            break;
                        case 8888:
                            MixSDK.getInstance().onResult(5, "login failed");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            MixSDK.getInstance().onResult(5, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returning the same object on every call is what lets state set in initSDK and login reach
     * pay.
     */
    public static MixTopSDK getInstance() {
        if (instance == null) {
            instance = new MixTopSDK();
        }
        return instance;
    }

    /**
     * For example, uid 42 and token "t" give {"uid":42,"token":"t"}. A JSON error is only printed,
     * so the caller then gets no login result.
     */
    private void onLoginSuccess(int uid, String token) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("token", token);
            MixSDK.getInstance().onLoginResult(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as onLoginSuccess, but delivered through MixSDK.onSwitchAccount.
     */
    private void onSwitchSuccess(int uid, String token) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("token", token);
            MixSDK.getInstance().onSwitchAccount(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAdStatistic(String advertId, String event) {
        SDKCenter.doAdStatistic(advertId, event);
    }

    /**
     * Answers as doSdkLogin does; a cancelled switch (1003) reports code 5.
     */
    public void doSdkSwitchAccount() {
        SDKCenter.changeAccount(new LoginCallBack() {
            @Override
            public void onLoginFinish(LoginResult loginResult) {
                Log.d(TAG, "papa switch account result:" + loginResult.getCode() + ";msg:" + loginResult.getMessage());
                switch (loginResult.getCode()) {
                    case 1000:
                        MixSDK.getInstance().onResult(5, "appid not found");
                        break;
                    case 1002:
                        String msg = loginResult.getMessage();
                        MixSDK.getInstance().onResult(5, msg);
                        break;
                    case 1003:
                        //用户取消
                        MixSDK.getInstance().onResult(5, "user cancel");
                        break;
                    case 1001:
                        openUid = loginResult.getOpenUid();
                        String token = loginResult.getToken();
                        //切换账号的时候判断一下是否使用的切换账号的回调
                        int useSwitchCallback = 0;
                        try {
                            useSwitchCallback = MixSDK.getInstance().getContext().getPackageManager()
                                    .getApplicationInfo(MixSDK.getInstance().getContext().getPackageName(),
                                            PackageManager.GET_META_DATA).metaData.getInt("MIX_USE_SWITCH_CALLBACK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the value 1 selects onSwitchAccount; 0 or 2, for example, are sent
                        // as an ordinary login.
                        if(useSwitchCallback==1){
                            onSwitchSuccess(openUid, token);
                        }else{
                            onLoginSuccess(openUid, token);
                        }
                        break;
                    case 8888:
                        MixSDK.getInstance().onResult(5, "login failed");
                        break;
                }
            }
        });

    }

    public void enterUserCenter() {

        SDKCenter.userCenter(MixSDK.getInstance().getContext());
    }

    /**
     * When the logout callback fires, the library's activities are closed and the process is
     * ended. The logout result is not inspected, so this happens whatever the result reports.
     */
    public void exitSDK() {
        SDKCenter.loginOut(MixSDK.getInstance().getContext(), new LogoutCallback() {
            @Override
            public void onLoginOut(LogoutResult logoutResult) {
                try {
                    SDKCenter.killActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "====退出App Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Nothing is returned directly: the URL arrives later as result 54, and a failure message as
     * result 55.
     */
    public void getCustomerServiceUrl() {
        Log.e(TAG, "getCustomerServiceUrl");
        SDKCenter.getCustomerServiceUrl(new CustomerServiceCallBack() {
            @Override
            public void onFail(String errorMsg) {
                MixSDK.getInstance().onResult(55, errorMsg);
            }

            @Override
            public void onSuccess(String url) {
                MixSDK.getInstance().onResult(54, url);
            }
        });
    }

    /**
     * Unlike getCustomerServiceUrl, this returns the library's value synchronously.
     */
    public String getPrivacyUrl() {
        Log.e(TAG, "getPrivacyUrl");
        return SDKCenter.getPrivacyUrl();
    }

    public String getUserAgreementUrl() {
        Log.e(TAG, "getUserAgreementUrl");
        return SDKCenter.getUserAgreementUrl();
    }

    public void gotoCustomerService() {
        Log.e(TAG, "gotoCustomerService");
        SDKCenter.gotoCustomerService();
    }

    public void hideFloatView() {
        Log.e(TAG, "hideFloatView");
        SDKCenter.hideFloat();
    }

    /**
     * Reads WF_APPNAME and the pay ratio, ties SDKCenter to the activity lifecycle, initialises
     * SDKCenter and registers the account-change callback. Result 1 is reported only if every step
     * completes. An exception reports result 2 and skips the remaining steps.
     */
    public void initSDK(SDKParams data) {
        try {
            if(data==null){
                Log.e("CC_SDK", "=======params is null");
            }
            Log.e("CC_SDK", "=======init1");
            appName = data.getString("WF_APPNAME");
            payRatio = MixSDK.getInstance().getPayRatio();
            Log.e("CC_SDK", "=======init2");
            MixSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onDestroy() {
                    SDKCenter.destroy();
                }

                @Override
                public void onPause() {
                    SDKCenter.onPause(MixSDK.getInstance().getContext());
                }

                @Override
                public void onResume() {
                    SDKCenter.onResume(MixSDK.getInstance().getContext());
                }
            });
            Log.e("CC_SDK", "=======init3");
            SDKCenter.init(MixSDK.getInstance().getContext());
            // An account change inside the library sets loginType to 1 and signals a logout, so
            // the game's next login() runs the switch-account flow.
            SDKCenter.initChangAccountCallback(new ChangeAccountCallBack() {

                @Override
                public void onChangeAccount() {
                    loginType = 1;
                    MixSDK.getInstance().onLogout();
                }

            });
            Log.e("CC_SDK", "=======init4");
            MixSDK.getInstance().onResult(1, "init success");
            Log.e("CC_SDK", "=======init5");
        } catch (Exception e) {
            MixSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A fresh instance calls doSdkLogin. After switchLogin or an account change, this call and
     * every later one use doSdkSwitchAccount.
     */
    public void login() {
        //0 是登录  1 是切换
        if (loginType == 0) {
            doSdkLogin();
        } else {
            doSdkSwitchAccount();
        }
    }

    /**
     * Builds a PayArg from data plus the stored appName and openUid. The status arrives
     * asynchronously and maps to result 10, 11, 33 or 34; any other status counts as failure 11.
     */
    public void pay(PayParams data) {
        try {
            Log.d(TAG, "papa pay data extension:" + data.getExtension());
            PayArg payArg = new PayArg();
            payArg.APP_NAME = appName;
            payArg.APP_ORDER_ID = data.getOrderID();
            payArg.GAME_SERVER = data.getServerId();
            payArg.APP_USER_ID = data.getRoleId();
            payArg.APP_USER_NAME = data.getRoleName();
            // This extension carries the "cpOrderID;rest" form that PayParams builds.
            payArg.NOTIFY_URI = data.getExtension(); // 服务器回调的自定义参数
            payArg.PRODUCT_ID = data.getProductId();
            // Multiplies the int price by the float ratio, and String.valueOf formats the result.
            // For example, price 600 with ratio 0.5 gives "300.0".
            payArg.MONEY_AMOUNT = String.valueOf(data.getPrice() * payRatio);
            payArg.PRODUCT_NAME = data.getProductName();
            payArg.PA_OPEN_UID = openUid;
            payArg.APP_EXT1 = "";
            payArg.APP_EXT2 = "";
            SDKCenter.pay(payArg, new PayCallback() {
                @Override
                public void onPayFinished(int payStatus) {
                    Log.d(TAG, "pay result status:" + payStatus);
                    String msg = "";
                    switch (payStatus) {
                        case 5000:
                            msg = "支付成功";
                            MixSDK.getInstance().onResult(10, "pay success");
                            break;
                        case 5001:
                            msg = "支付失败";
                            MixSDK.getInstance().onResult(11, "pay failed");
                            break;
                        case 5003:
                            msg = "支付等待";
                            MixSDK.getInstance().onResult(34, "pay state unknown");
                            break;
                        case 5002:
                            msg = "支付取消";
                            MixSDK.getInstance().onResult(33, "pay cancelled");
                            break;
                        default:
                            msg = "未知错误，状态:" + payStatus;
                            MixSDK.getInstance().onResult(11, "pay failed");
                            break;
                    }
                    Log.d(TAG, msg);

                }
            });


        } catch (Exception e) {
            // An exception while building or starting the order reports failure 11 with its
            // message.
            MixSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Status 1 reports result 27 with "2", status 2 or 3 report 27 with "0", and any other status
     * sends nothing.
     */
    public void queryRealName() {
        SDKCenter.queryCertificationState(false, new AuthenticationListener() {
            @Override
            public void onResult(int statusCode, String idCard, String name) {
                switch (statusCode) {
                    case 1:
                        MixSDK.getInstance().onResult(27, "2");
                        break;
                    case 2:
                    case 3:
                        MixSDK.getInstance().onResult(27, "0");
                        break;
                }

            }
        });
    }

    public void showFloatView() {
        Log.e(TAG, "showFloatView");
        SDKCenter.showFloat();
    }

    /**
     * Only data types 2 and 3 reach SDKCenter, through createRole and enterGame; other types are
     * only logged. The role level parses to an int: "12" gives 12, and "abc" gives 0.
     */
    public void submitExtraData(UserExtraData data) {
        try {
            if (data != null) {
                Log.e("submitExtraData", "====" + data.toString());
            }
            if (data.getDataType() == 2) {
                int roleLevel = 0;
                try {
                    roleLevel = Integer.parseInt(data.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SDKCenter.createRole(data.getRoleID(), data.getRoleName(), data.getServerID(), roleLevel);
            } else if (data.getDataType() == 3) {
                int roleLevel = 0;
                try {
                    roleLevel = Integer.parseInt(data.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SDKCenter.enterGame(data.getRoleID(), data.getRoleName(), data.getServerID(), roleLevel);
            }
            Log.e("submitExtraData", "====" + data.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not contact SDKCenter. It sets loginType to 1 and signals a logout, so the game's next
     * login() call runs the switch-account flow.
     */
    public void switchLogin() {
        loginType = 1;
        MixSDK.getInstance().onLogout();
    }
}
