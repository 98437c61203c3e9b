/*
 * Shows the one-key phone login dialog, with agreement text made of clickable spans and a box the
 * user must tick before logging in. The main button hands off to PhoneCheckUtil. The "other login"
 * link closes this dialog and, when the isOpenLoginDialog argument says so, adds a LoginDialog
 * under the tag "logindialog" unless one with that tag already exists. The dialog needs BaseInfo's
 * init info to be set before it is created, because a field reads it during construction.
 */
package com.fendatro.sdk.login;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

/**
 * 一键登录弹窗
 */
public class OneKeyLoginDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView fendatro_tv_login_other;
    private Button fendatro_btn_onekey_login;
    private TextView fendatro_tv_privacy_agreement;
    private CheckBox fendatro_cb_accept_agreement;
    /**
     * Read when the dialog object is constructed, so BaseInfo.initialation and its info must
     * already be set or construction throws a NullPointerException.
     */
    private String fendatro_tv_accept_agreement_url = BaseInfo.initialation.getInfo().getAgreement_url();
    /**
     * Stays false unless the arguments carry the string "true" in any letter case under
     * "isOpenLoginDialog".
     */
    private boolean isOpenLoginDialog;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login_onekey";
    }

    @Override
    public void initView(View v) {
        if (getDialog() != null){
            try {
                getDialog().setCanceledOnTouchOutside(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Bundle bundle = getArguments();
        if(bundle != null){
            String openLoginDialog = bundle.getString("isOpenLoginDialog");
            if(!TextUtils.isEmpty(openLoginDialog)){
                // The flag arrives as a string, not a boolean extra; any text other than "true" in
                // any case parses to false.
                isOpenLoginDialog = Boolean.parseBoolean(openLoginDialog);
            }
        }
        fendatro_tv_login_other = (TextView) v.findViewById(RUtils.addRInfo("id","fendatro_tv_login_other"));
        fendatro_tv_login_other.setOnClickListener(this);
        fendatro_btn_onekey_login = (Button) v.findViewById(RUtils.addRInfo("id","fendatro_btn_onekey_login"));
        fendatro_btn_onekey_login.setOnClickListener(this);
        fendatro_tv_privacy_agreement = (TextView) v.findViewById(RUtils.addRInfo("id","fendatro_tv_privacy_agreement"));
        fendatro_cb_accept_agreement = (CheckBox) v.findViewById(RUtils.addRInfo("id","fendatro_cb_accept_agreement"));
        SDK.getInstance().getSDKParams().getString("media");
        //同意是否勾选
        boolean isCheck = CommonUtils.getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_AGREEMENT_CHECK",true);
        if(!isCheck){
            fendatro_cb_accept_agreement.setChecked(false);
        }

        String prefixText = "我已阅读并同意";
        String agreementText = "用户协议及隐私协议";
        String andText = "和";
        String certificationText = "中国xx认证服务协议";

        SpannableString span = new SpannableString(agreementText);
        fendatro_tv_privacy_agreement.append(span);

        // A transparent highlight stops the tapped span from leaving a colored background behind.
        fendatro_tv_privacy_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));

        //Click事件
        MyClickableSpan clickableSpan = new MyClickableSpan(getActivity(), agreementText, 0xffef8a5c, new MyClickableSpan.Callback() {
            @Override
            public void onClick() {
                //用户协议
                WebViewDialog webViewDialog = new WebViewDialog();
                webViewDialog.show(mContext.getFragmentManager(), fendatro_tv_accept_agreement_url);
            }
        });
        // The range 0..9 covers all of agreementText, which is 9 characters: 4 + 1 + 4.
        span.setSpan(clickableSpan,0,9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //增加到TextView中
        fendatro_tv_privacy_agreement.setText(prefixText);
        // setText above replaced whatever was appended earlier, so the final text is the prefix,
        // the clickable agreement, "和", and then the certification span.
        fendatro_tv_privacy_agreement.append(span);

        //中国xx认证服务协议
        SpannableString certificationSpan = new SpannableString(certificationText);

        MyClickableSpan certificationClickableSpan = new MyClickableSpan(getActivity(), certificationText, 0xffef8a5c, new MyClickableSpan.Callback() {
            @Override
            public void onClick() {
                //中国xx认证服务协议

            }
        });
        // The range 0..10 covers all of certificationText, which is 10 characters.
        certificationSpan.setSpan(certificationClickableSpan,0,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fendatro_tv_privacy_agreement.append(andText);
        fendatro_tv_privacy_agreement.append(certificationSpan);

        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // neither link would respond.
        fendatro_tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());


    }


    @Override
    public void onStart() {
        super.onStart();
        // Applied again on every start, as well as once in initView.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if(v == fendatro_btn_onekey_login){
            // The one-key login starts only with the box ticked; otherwise a toast shows and the
            // dialog stays open.
            if(!fendatro_cb_accept_agreement.isChecked()){
                ToastUtils.toastShow(getActivity(),"请先阅读并同意用户及隐私协议");
                return;
            }
            PhoneCheckUtil.getInstance().login(getActivity());
        }else if(v == fendatro_tv_login_other){
            dismissAllowingStateLoss();
            if(isOpenLoginDialog)
            {
            //登录注册
            FragmentManager fragmentManager = getActivity().getFragmentManager();

            // A dialog already tagged "logindialog", such as one LoginSelectDialog opened, ends
            // the method here, so a second copy is never added.
            DialogFragment loginDialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("logindialog");

            if(loginDialogFragment !=null){
                return;
            }

                loginDialogFragment = new LoginDialog();

            if (loginDialogFragment != null && !loginDialogFragment.isAdded() && !loginDialogFragment.isVisible() && !loginDialogFragment.isRemoving()) {
                // commitNowAllowingStateLoss exists only from API 24; older versions commit and
                // then run executePendingTransactions, so on both paths the dialog is added before
                // the method returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fragmentManager.beginTransaction().add(loginDialogFragment, "logindialog").commitNowAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().add(loginDialogFragment, "logindialog").commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            }
            }

        }
    }

    /**
     * 自定义 ClickableSpan
     */
    static class MyClickableSpan extends ClickableSpan {

        private Context context;
        private String text;
        private int color;
        private Callback callback;

        public MyClickableSpan(Context context, String text, int color, Callback callback){
            this.context = context;
            this.text = text;
            this.color = color;
            this.callback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the link text is not underlined,
            // unlike a default ClickableSpan.
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            callback.onClick();
        }

        interface Callback {
            void onClick();
        }
    }





}
