/*
 * Keeps the game's SDKCallBack from initSDK and answers every flow through it, so initSDK must run
 * before login, logout, pay or exit. Most flows post to the server through HttpUtils and react in
 * CallBackAdapter callbacks. Shared state lives in static BaseInfo fields and in SDK's user and
 * role data. Login success fans out to the data reports, the float view and a login_config fetch,
 * while logout clears the user state. Lifecycle methods forward to MediaReportUtils, except
 * onStart and onActivityResult, which only log.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.Constants;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.media.MediaReportUtils;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.login.LoginSelectDialog;
import com.fendatro.sdk.login.OneKeyLoginDialog;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;

/**
 * The channel SDK's entry points: init, login, logout, pay, role report, exit and the activity
 * lifecycle. Results go to the SDKCallBack given to initSDK.
 */
public class API {
    /**
     * PAY_FAIL also covers a missing logged-in user and a failed request, not only an unpaid
     * order.
     */
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAIL = 11;

    private static final API instance = new API();
    /**
     * Set only in initSDK; every result path calls it, so initSDK has to come first.
     */
    private SDKCallBack callBack;

    public static API getInstance() {
        return instance;
    }

    /** 1 portrait, 2 landscape; the dialogs size themselves by it. */
    public void setScreenOrientation(int direction) {
        // Stored in a static BaseInfo field, so it affects every dialog opened after the call.
        BaseInfo.screenOrientation = direction;
    }

    /**
     * Reads the ids and the server url from the manifest, then fetches the init config into
     * BaseInfo.initialation and answers onInitResult 1, or 0 when the server refuses or is out of reach.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, SDKCallBack sdkCallBack) {
        // Stored before the request so that the asynchronous answer can reach it.
        callBack = sdkCallBack;
        // The activity itself is kept as the global context.
        BaseInfo.gContext = activity;
        BaseInfo.gAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_APPID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APPKEY");
        BaseInfo.gChannelId = CommonUtils.getStringFromMateData(activity, "FENDATRO_CHANNEL_ID");
        Constants.BASE_URL = CommonUtils.getStringFromMateData(activity, "FENDATRO_BASE_URL");
        HttpUtils.getInstance().postBASE_URL().addDo("init").build()
                .execute(new CallBackAdapter<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation initialation) {
                        // login refuses with a toast until this is set and carries info.
                        BaseInfo.initialation = initialation;
                        callBack.onInitResult(1);
                    }

                    @Override
                    protected void onFail(int ret, String msg) {
                        super.onFail(ret, msg);
                        // BaseInfo.initialation is not touched here, so login keeps refusing
                        // unless an earlier init succeeded.
                        callBack.onInitResult(0);
                    }
                });
    }

    /** Shows the sign-in screen: one-key phone login where FENDATRO_USE_FAST_LOGIN says so. */
    public void login(Activity activity) {
        // Refuses login before the init answer arrives, with a toast and no callback, so the game
        // gets no onLoginResult.
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            ToastUtils.toastShow(activity, "初始化未完成，请稍后重试");
            return;
        }
        if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_USE_FAST_LOGIN")) {
            OneKeyLoginDialog dialog = new OneKeyLoginDialog();
            Bundle bundle = new Bundle();
            // The one-key dialog receives isOpenLoginDialog as the string "true", not as a
            // boolean.
            bundle.putString("isOpenLoginDialog", "true");
            dialog.setArguments(bundle);
            dialog.show(activity.getFragmentManager(), "onekeylogindialog");
        } else {
            new LoginSelectDialog().show(activity.getFragmentManager(), "loginselectdialog");
        }
    }

    /**
     * Every sign-in screen ends here with the server's answer: keeps the user, remembers the
     * account, reports it and answers onLoginResult.
     */
    public void onLoginSuccess(Activity activity, LoginReturn loginReturn, String loginWay, String pwd) {
        // Assumes getInfo is non-null; every later step reads from it.
        LoginReturn.InfoBean info = loginReturn.getInfo();
        BaseInfo.loginReturn = loginReturn;
        // One SDKUser is built up front; SDK keeps it and onLoginResult receives the same object.
        SDKUser user = new SDKUser(info.getUid(), info.getUname(), info.getToken());
        SDK.getInstance().setUser(user);
        // The last argument is true only when pwd is non-empty.
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(info.getUname(), pwd, loginWay, 0), !TextUtils.isEmpty(pwd));
        // An is_reg of 1 adds a register report ahead of the login report, which is sent every
        // time.
        if (info.getIs_reg() == 1) {
            MediaReportUtils.getDefault().onRegisterSuccReport(activity, loginReturn, loginWay);
        }
        MediaReportUtils.getDefault().onLoginReport(activity, loginReturn, loginWay);
        // Asynchronous: the toast, the float view and onLoginResult below do not wait for it. The
        // game may therefore get its user before menuList and the activity fields are filled.
        HttpUtils.getInstance().postBASE_URL().addDo("login_config").addParams("uid", info.getUid()).build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig config) {
                        // Cleared first so a previous account's menu never lingers. It stays empty
                        // when the answer has no menu.
                        BaseInfo.menuList.clear();
                        if (config.getData() != null && config.getData().getMenu() != null) {
                            BaseInfo.menuList.addAll(config.getData().getMenu());
                        }
                        LoginIntConfig.DataBean data = config.getData();
                        // Without data, the activity fields keep the values of the earlier login.
                        if (data != null) {
                            BaseInfo.activity_status = data.getActivity_status();
                            BaseInfo.status = data.getStatus();
                            // A null activity_type becomes an empty string; the other fields are
                            // copied as they arrive.
                            BaseInfo.activity_type = data.getActivity_type() == null ? "" : data.getActivity_type();
                            BaseInfo.activity_url = data.getActivity_url();
                            BaseInfo.logo_name = data.getLogo_name();
                            BaseInfo.sdk_show_type = data.getSdk_show_type();
                        }
                    }
                });
        ToastUtils.toastShow(activity, "欢迎回来，" + info.getUname());
        // Shown only after a successful login, and hidden again by logout.
        FloatView.getInstance().show(activity);
        callBack.onLoginResult(user);
    }

    public void logout(Activity activity) {
        // Clears the user, the role data and BaseInfo.loginReturn, reports, and answers 1 with no
        // server request. menuList and the activity fields are left as they were.
        FloatView.getInstance().hide();
        SDK.getInstance().setUser(null);
        SDK.getInstance().setActivityRoleData(null);
        BaseInfo.loginReturn = null;
        MediaReportUtils.getDefault().onLogoutReport();
        callBack.onLogoutResult(1);
    }

    public void exit(Activity activity) {
        // Reports to the data modules and answers true at once, with no dialog and no server call.
        MediaReportUtils.getDefault().onExitResult();
        callBack.onExitResult(true);
    }

    /**
     * Creates the order on the server; answers 10 when the server reports it paid, else 11.
     */
    public void pay(final Activity activity, final PayParams payParams) {
        final SDKUser user = SDK.getInstance().getUser();
        // A missing user ends here with a toast and PAY_FAIL, before any request.
        if (user == null) {
            ToastUtils.toastShow(activity, "请先登录");
            callBack.onPayResult(PAY_FAIL);
            return;
        }
        // Numeric fields are sent as String.valueOf text. The progress dialog shows while the
        // order is created.
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(activity, true, "正在创建订单")
                .addDo("pay_order")
                .addParams("uid", user.getUid())
                .addParams("token", user.getToken())
                .addParams("money", String.valueOf(payParams.getPrice()))
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", payParams.getProductName())
                .addParams("product_desc", payParams.getProductDesc())
                .addParams("buy_num", String.valueOf(payParams.getBuyNum()))
                .addParams("coin_num", String.valueOf(payParams.getCoinNum()))
                .addParams("server_id", payParams.getServerId())
                .addParams("server_name", payParams.getServerName())
                .addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName())
                .addParams("role_level", String.valueOf(payParams.getRoleLevel()))
                .addParams("vip", payParams.getVip())
                .addParams("extension", payParams.getExtension())
                .build()
                .execute(new CallBackAdapter<PayOrder>(PayOrder.class) {
                    @Override
                    protected void onNext(PayOrder order) {
                        Log.i("order " + order.order_id + " " + order.status);
                        // The order report comes first, then the pay report with channel "wz" and
                        // the paid flag, whatever the status.
                        MediaReportUtils.getDefault().getOrderReport(payParams);
                        // Only the exact status "paid" counts; any other value, null included, is
                        // a failure.
                        boolean paid = "paid".equals(order.status);
                        MediaReportUtils.getDefault().onPayReport(payParams, "wz", paid);
                        if (!paid) {
                            ToastUtils.toastShow(activity, "订单未支付");
                        }
                        callBack.onPayResult(paid ? PAY_SUCCESS : PAY_FAIL);
                    }

                    @Override
                    protected void onFail(int ret, String msg) {
                        super.onFail(ret, msg);
                        // A request failure gives PAY_FAIL, and no pay report is sent.
                        callBack.onPayResult(PAY_FAIL);
                    }
                });
    }

    /** The pay_order answer: the server's order id and its state ("paid" or "unpaid"). */
    static class PayOrder extends BaseData {
        /**
         * Only logged; the outcome rests on status alone.
         */
        String order_id;
        String status;
    }

    /** Sends the role to the server and keeps the server's answer as the SDK's ActivityRoleData. */
    public void reportUserInfo(final Activity activity, final UserExtraData data) {
        // Sent without a login check, and neither uid nor token is part of this request.
        HttpUtils.getInstance().postBASE_URL().addDo("role_report")
                .addParams("data_type", String.valueOf(data.getDataType()))
                .addParams("server_id", data.getServerID())
                .addParams("server_name", data.getServerName())
                .addParams("role_id", data.getRoleID())
                .addParams("role_name", data.getRoleName())
                .addParams("role_level", data.getRoleLevel())
                .addParams("money", data.getMoneyNum())
                .addParams("balance", data.getBalance())
                .addParams("power", String.valueOf(data.getPower()))
                .addParams("vip", String.valueOf(data.getVip()))
                .addParams("sex", data.getSex())
                .addParams("occupation_id", String.valueOf(data.getOccupationId()))
                .addParams("occupation_name", data.getOccupationName())
                .addParams("guild_id", data.getGuildId())
                .addParams("guild_name", data.getGuildName())
                .addParams("guild_level", data.getGuildLevel())
                .addParams("guild_leader", data.getGuildLeader())
                .addParams("role_create_time", String.valueOf(data.getRoleCreateTime()))
                .addParams("role_level_time", String.valueOf(data.getRoleGradeUTime()))
                .addParams("ext", data.getAdditionalParameters())
                .build()
                .execute(new CallBackAdapter<ActivityRoleData>(ActivityRoleData.class) {
                    @Override
                    protected void onNext(ActivityRoleData roleData) {
                        // Replaces whatever role data logout or an earlier report left.
                        SDK.getInstance().setActivityRoleData(roleData);
                    }
                });
        // Runs right after the request is queued, without waiting for the server, so the data
        // reports see the role even if role_report fails.
        MediaReportUtils.getDefault().submitExtendData(activity, data);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not forwarded; only the activity reaches the reports.
        MediaReportUtils.getDefault().onCreateReport(activity);
    }

    public void onStart(Activity activity) {
        // Only logs; the report lifecycle has no onStart hook.
        Log.d("onStart");
    }

    public void onRestart(Activity activity) {
        MediaReportUtils.getDefault().onRestartReport(activity);
    }

    public void onResume(Activity activity) {
        MediaReportUtils.getDefault().onResumeReport(activity);
    }

    public void onPause(Activity activity) {
        MediaReportUtils.getDefault().onPauseReport(activity);
    }

    public void onStop(Activity activity) {
        MediaReportUtils.getDefault().onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        MediaReportUtils.getDefault().onDestroyReport(activity);
    }

    public void onNewIntent(Intent intent) {
        MediaReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged, not forwarded to the reports.
        Log.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        MediaReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MediaReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }
}
