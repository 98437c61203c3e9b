/*
 * Runs the SDK's own sign-in screen. initView finds every page, tab, field and button, routes them
 * to onClick, attaches the one-key button and the agreement links, prefills a remembered account
 * and opens the requested page. In onClick, tabs switch pages freely, but every other button first
 * needs the agreement box ticked. It then checks its fields and hands off to LoginControl, passing
 * close so that the dialog shuts only after a successful login.
 */
package com.fendatro.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.List;

/**
 * Sign-in by account and password, by phone and code, and registering: one page each (LoginControl
 * PAGE_*), opened on the page given as "type" in the arguments. Every action needs the agreement box.
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /** Whether the player has ticked the agreement box. */
    public interface PrivacymentListener {
        boolean checkPrivacyment();
    }

    /**
     * All three pages live in one layout, and showPage sets each one's visibility from the page
     * name.
     */
    private View pageAccount, pagePhone, pageRegister;
    private TextView tabAccount, tabPhone, tabRegister;
    private EditText etAccount, etPassword, etPhone, etPhoneCode, etRegAccount, etRegPassword;
    private Button btnAccountLogin, btnGetCode, btnPhoneLogin, btnRegister;
    private CheckBox cbAgreement;

    private View find(View v, String name) {
        return v.findViewById(RUtils.addRInfo("id", name));
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login";
    }

    @Override
    public void initView(View v) {
        pageAccount = find(v, "fendatro_ll_page_account");
        pagePhone = find(v, "fendatro_ll_page_phone");
        pageRegister = find(v, "fendatro_ll_page_register");
        tabAccount = (TextView) find(v, "fendatro_tv_tab_account");
        tabPhone = (TextView) find(v, "fendatro_tv_tab_phone");
        tabRegister = (TextView) find(v, "fendatro_tv_tab_register");
        etAccount = (EditText) find(v, "fendatro_et_account");
        etPassword = (EditText) find(v, "fendatro_et_password");
        etPhone = (EditText) find(v, "fendatro_et_phone");
        etPhoneCode = (EditText) find(v, "fendatro_et_phone_code");
        etRegAccount = (EditText) find(v, "fendatro_et_reg_account");
        etRegPassword = (EditText) find(v, "fendatro_et_reg_password");
        btnAccountLogin = (Button) find(v, "fendatro_btn_account_login");
        btnGetCode = (Button) find(v, "fendatro_btn_get_code");
        btnPhoneLogin = (Button) find(v, "fendatro_btn_phone_login");
        btnRegister = (Button) find(v, "fendatro_btn_register");
        cbAgreement = (CheckBox) find(v, "fendatro_cb_accept_agreement");
        // The agreement box gets no listener here; its state is read only through privacy.
        for (View view : new View[]{tabAccount, tabPhone, tabRegister, btnAccountLogin, btnGetCode, btnPhoneLogin, btnRegister}) {
            view.setOnClickListener(this);
        }
        // One-key phone login sits on the phone page; it closes this dialog once started.
        new OneKeyLoginView(getActivity(), (Button) find(v, "fendatro_btn_onekey_login"), privacy, new OneKeyLoginView.OnClickOneKeyListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
        ((AgreementTextView) find(v, "fendatro_atv_agreement")).setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                openAgreement(true);
            }

            @Override
            public void onPrivacyClick() {
                openAgreement(false);
            }
        });
        // The last remembered account fills the account page.
        List<LoginInfo> accounts = LoginInfoUtils.getLoginInfos(getActivity());
        // Only an account saved with the account login way fills the fields. A phone or other
        // login first in the list leaves them empty.
        if (!accounts.isEmpty() && LoginControl.WAY_ACCOUNT.equals(accounts.get(0).getLoginWay())) {
            etAccount.setText(accounts.get(0).getUname());
            etPassword.setText(accounts.get(0).getPwd());
        }
        Bundle bundle = getArguments();
        // Without arguments or a type, the account page opens.
        showPage(bundle == null ? LoginControl.PAGE_LOGIN_ACCOUNT : bundle.getString("type", LoginControl.PAGE_LOGIN_ACCOUNT));
    }

    /**
     * A name that matches none of the PAGE_* values hides all three pages.
     */
    private void showPage(String page) {
        pageAccount.setVisibility(LoginControl.PAGE_LOGIN_ACCOUNT.equals(page) ? View.VISIBLE : View.GONE);
        pagePhone.setVisibility(LoginControl.PAGE_LOGIN_PHONE.equals(page) ? View.VISIBLE : View.GONE);
        pageRegister.setVisibility(LoginControl.PAGE_REGISTER.equals(page) ? View.VISIBLE : View.GONE);
    }

    private void openAgreement(boolean agreement) {
        // Reads the init answer held in BaseInfo, taking the url from only_agreement or
        // only_privacy.
        Initialation.InfoBean info = BaseInfo.initialation.getInfo();
        String url = agreement ? info.getOnly_agreement() : info.getOnly_privacy();
        // A blank url for the chosen link makes the tap do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewDialog webViewDialog = new WebViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", agreement ? "用户协议" : "隐私协议");
        webViewDialog.setArguments(bundle);
        // The url goes as the tag, which WebViewDialog.show keeps as the page to load.
        webViewDialog.show(mContext.getFragmentManager(), url);
    }

    private final PrivacymentListener privacy = new PrivacymentListener() {
        @Override
        public boolean checkPrivacyment() {
            return cbAgreement.isChecked();
        }
    };

    private static String text(EditText et) {
        // Trimmed, so input made only of spaces counts as empty in the checks below.
        return et.getText().toString().trim();
    }

    /**
     * Passed as onSuccess, so the dialog closes only once the server accepts the login or
     * registration.
     */
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        // Tabs return before the agreement check, so switching pages never needs the box.
        if (v == tabAccount) {
            showPage(LoginControl.PAGE_LOGIN_ACCOUNT);
            return;
        } else if (v == tabPhone) {
            showPage(LoginControl.PAGE_LOGIN_PHONE);
            return;
        } else if (v == tabRegister) {
            showPage(LoginControl.PAGE_REGISTER);
            return;
        }
        // This one check covers account login, register, getting a code and phone login alike.
        if (!privacy.checkPrivacyment()) {
            ToastUtils.toastShow(mContext, "请先勾选同意用户协议及隐私协议");
            return;
        }
        // Register and account login share one path that differs only in which two fields are read
        // and in the action, register or login. Both send uname and pwd and pass the password on
        // to API.onLoginSuccess through LoginControl.
        if (v == btnAccountLogin || v == btnRegister) {
            boolean register = v == btnRegister;
            String account = text(register ? etRegAccount : etAccount);
            String password = text(register ? etRegPassword : etPassword);
            if (TextUtils.isEmpty(account)) {
                ToastUtils.toastShow(mContext, "请输入账号");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(mContext, "请输入密码");
            } else {
                LoginControl.login(mContext, register ? "register" : "login", LoginControl.WAY_ACCOUNT, password, close,
                        "uname", account, "pwd", password);
            }
        } else if (v == btnGetCode) {
            if (TextUtils.isEmpty(text(etPhone))) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            LoginControl.sendPhoneCode(mContext, text(etPhone), new Runnable() {
                @Override
                public void run() {
                    // The label changes only once the server confirms the code was sent.
                    btnGetCode.setText("已发送");
                }
            });
        } else if (v == btnPhoneLogin) {
            if (TextUtils.isEmpty(text(etPhone)) || TextUtils.isEmpty(text(etPhoneCode))) {
                ToastUtils.toastShow(mContext, "请输入手机号和验证码");
                return;
            }
            // Phone login passes an empty password, since the server checks the code instead.
            LoginControl.login(mContext, "phone_login", LoginControl.WAY_PHONE, "", close,
                    "phone", text(etPhone), "code", text(etPhoneCode));
        }
    }
}
