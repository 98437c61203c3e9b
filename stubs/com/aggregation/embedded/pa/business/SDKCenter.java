// Stand-in for the MixTop channel's sign-in and billing SDK (com.aggregation.embedded), which is not
// served: only the members MixTopSDK calls. Login and account change answer 1001 with an open uid and
// a token made for that call; pay answers payStatus, 5001 (unpaid) unless a test sets another;
// the certification query answers certificationStatus. The account center is a plain dialog whose
// switch button hands over to the stored ChangeAccountCallBack; the privacy, agreement and
// customer-service urls are pages of the stand-in server. Every call is recorded in calls and printed
// as one line "SDKCenter <call> <arguments>".
package com.aggregation.embedded.pa.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.aggregation.embedded.callback.ChangeAccountCallBack;
import com.aggregation.embedded.callback.CustomerServiceCallBack;
import com.aggregation.embedded.callback.LoginCallBack;
import com.aggregation.embedded.callback.LogoutCallback;
import com.aggregation.embedded.callback.PayCallback;
import com.aggregation.embedded.pa.bean.AuthenticationListener;
import com.aggregation.embedded.pa.dto.LogoutResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

public class SDKCenter {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static int payStatus = 5001;
    public static int certificationStatus = 2;

    private static final AtomicInteger nextUid = new AtomicInteger(700001);
    private static ChangeAccountCallBack changeAccountCallBack;

    private static void record(String call) {
        calls.add(call);
        System.out.println("SDKCenter " + call);
    }

    /** Answers later on the main thread, as the SDK does after its own screens. */
    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A page of the stand-in server, titled by what is asked for. */
    private static String page(String title) {
        return "http://127.0.0.1:" + StandInServer.PORT + "/wz/page?title=" + title;
    }

    private static void signIn(final LoginCallBack cb) {
        final int uid = nextUid.getAndIncrement();
        final String token = UUID.randomUUID().toString().replace("-", "");
        answer(new Runnable() {
            @Override
            public void run() {
                cb.onLoginFinish(new LoginResult(1001, "login success", uid, token));
            }
        });
    }

    public static void init(Context context) {
        record("init");
    }

    public static void initChangAccountCallback(ChangeAccountCallBack cb) {
        changeAccountCallBack = cb;
        record("initChangAccountCallback");
    }

    public static void login(Context context, LoginCallBack cb) {
        record("login");
        signIn(cb);
    }

    public static void changeAccount(LoginCallBack cb) {
        record("changeAccount");
        signIn(cb);
    }

    public static void loginOut(Context context, final LogoutCallback cb) {
        record("loginOut");
        answer(new Runnable() {
            @Override
            public void run() {
                cb.onLoginOut(new LogoutResult());
            }
        });
    }

    public static void killActivities() {
        record("killActivities");
    }

    public static void pay(PayArg arg, final PayCallback cb) {
        record("pay " + arg.APP_ORDER_ID + " " + arg.PRODUCT_ID + " " + arg.MONEY_AMOUNT + " uid=" + arg.PA_OPEN_UID
                + " role=" + arg.APP_USER_ID + " server=" + arg.GAME_SERVER);
        final int status = payStatus;
        answer(new Runnable() {
            @Override
            public void run() {
                cb.onPayFinished(status);
            }
        });
    }

    public static void queryCertificationState(boolean showUI, final AuthenticationListener listener) {
        record("queryCertificationState " + showUI);
        final int status = certificationStatus;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onResult(status, "", "");
            }
        });
    }

    public static void createRole(String roleId, String roleName, int serverId, int roleLevel) {
        record("createRole " + roleId + " " + roleName + " " + serverId + " " + roleLevel);
    }

    public static void enterGame(String roleId, String roleName, int serverId, int roleLevel) {
        record("enterGame " + roleId + " " + roleName + " " + serverId + " " + roleLevel);
    }

    public static void doAdStatistic(String advertId, String event) {
        record("doAdStatistic " + advertId + " " + event);
    }

    /** The account center: its switch button calls the stored change-account callback and closes it. */
    public static void userCenter(Context context) {
        record("userCenter");
        new AlertDialog.Builder(context).setTitle("账号中心")
                .setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        record("switchAccount");
                        if (changeAccountCallBack != null) changeAccountCallBack.onChangeAccount();
                    }
                }).show();
    }

    public static void getCustomerServiceUrl(final CustomerServiceCallBack cb) {
        record("getCustomerServiceUrl");
        answer(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(page("客服"));
            }
        });
    }

    public static String getPrivacyUrl() {
        record("getPrivacyUrl");
        return page("隐私政策");
    }

    public static String getUserAgreementUrl() {
        record("getUserAgreementUrl");
        return page("用户协议");
    }

    public static void gotoCustomerService() {
        record("gotoCustomerService");
    }

    public static void showFloat() {
        record("showFloat");
    }

    public static void hideFloat() {
        record("hideFloat");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void destroy() {
        record("destroy");
    }
}
