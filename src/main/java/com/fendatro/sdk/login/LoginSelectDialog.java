/*
 * Lets the player pick how to log in, choosing one primary button from the server init data in
 * BaseInfo and the app metadata keys. initView decides the primary login type, records it as a
 * LoginType ordinal in selectType, and then styles the button and hides whatever entries the
 * server has turned off. onClick reads selectType: a third-party type starts that platform's login
 * once the agreement box is ticked, and the register, phone, account entries and an account-type
 * primary button open LoginDialog on the matching page. Either way the dialog then dismisses
 * itself. Agreement links open a WebViewDialog only when the server gave a non-empty URL.
 */
package com.fendatro.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

public class LoginSelectDialog extends BaseDialogFragment implements View.OnClickListener{

    LinearLayout fendatro_ll_login_select_button;
    TextView fendatro_tv_login_select_register;//注册
    ImageView fendatro_iv_login_select_other_phone_code;//手机验证码登录
    ImageView fendatro_iv_login_select_other_account;//账号登录
    TextView wnazi_tv_accept_agreement_text;//同意用户协议及隐私协议
    CheckBox fendatro_cb_accept_agreement;//点击同意用户协议及隐私协议
    ImageView fendatro_iv_login_select_button;
    TextView fendatro_tv_login_select_button;
    AgreementTextView fendatro_atv_agreement;
    ImageView fendatro_iv_login_select_douyin;

    /**
     * Holds a LoginType ordinal, not the enum itself; it stays ACCOUNT when no third-party login
     * qualifies, and onClick branches on it.
     */
    int selectType = LoginType.ACCOUNT.ordinal();

    enum LoginType{
        ACCOUNT,
        WEIXIN,
        TABTAB,
        DOUYIN
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside the dialog do not close it, so it only closes through one of the login
        // paths in onClick.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected double getHeightRate() {
        return 0.7;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_select";
    }

    @Override
    public void initView(View v) {
        // Looked up before the others because the WeChat branch below may need to show and wire
        // this icon.
        fendatro_iv_login_select_douyin = v.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_douyin"));
        // Order of precedence is WeChat, then TabTab, then Douyin. Each needs its metadata key to
        // be non-empty and its server flag to be 1; before the init data has come, none is offered.
        boolean hasInitInfo = BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null;
        if(hasInitInfo && !TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_WXAPPID"))
                && BaseInfo.initialation.getInfo().getShow_ext_wx() == 1){
            //不为空
            selectType = LoginType.WEIXIN.ordinal();
            // The Douyin icon is a second button only when WeChat is primary; when Douyin is
            // primary the icon gets no listener and keeps its layout visibility, and the main
            // button serves Douyin instead.
            if(!TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_DOUYIN_CLIENT_KEY"))
                    && BaseInfo.initialation.getInfo().getShow_ext_dy() == 1){
                //抖音不为空
                fendatro_iv_login_select_douyin.setVisibility(View.VISIBLE);
                fendatro_iv_login_select_douyin.setOnClickListener(this);
            }
        }else if(hasInitInfo && !TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_TABTAB_CLIENT_ID"))
                && BaseInfo.initialation.getInfo().getShow_ext_taptap() == 1){
            selectType = LoginType.TABTAB.ordinal();
        }else if(hasInitInfo && !TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_DOUYIN_CLIENT_KEY"))
                && BaseInfo.initialation.getInfo().getShow_ext_dy() == 1){
            selectType = LoginType.DOUYIN.ordinal();
        }

        fendatro_ll_login_select_button = v.findViewById(RUtils.addRInfo("id","fendatro_ll_login_select_button"));
        fendatro_tv_login_select_register = v.findViewById(RUtils.addRInfo("id","fendatro_tv_login_select_register"));
        fendatro_iv_login_select_other_phone_code = v.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_other_phone_code"));
        fendatro_iv_login_select_other_account = v.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_other_account"));
        wnazi_tv_accept_agreement_text = v.findViewById(RUtils.addRInfo("id","wnazi_tv_accept_agreement_text"));
        fendatro_atv_agreement = v.findViewById(RUtils.addRInfo("id","fendatro_atv_agreement"));
        fendatro_cb_accept_agreement = v.findViewById(RUtils.addRInfo("id","fendatro_cb_accept_agreement"));
        fendatro_iv_login_select_button = v.findViewById(RUtils.addRInfo("id","fendatro_iv_login_select_button"));
        fendatro_tv_login_select_button = v.findViewById(RUtils.addRInfo("id","fendatro_tv_login_select_button"));


        //每个模块都是可选的
        if(BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null){
            Initialation.InfoBean info = BaseInfo.initialation.getInfo();
            //注册
            if(info.getCan_normal_reg() == 0){
                fendatro_tv_login_select_register.setVisibility(View.GONE);
            }
            //账号登录
            if(info.getCan_normal_login() == 0){
                fendatro_iv_login_select_other_account.setVisibility(View.GONE);
            }
            //手机验证码登录
            if(info.getCan_mobile_login() == 0){
                fendatro_iv_login_select_other_phone_code.setVisibility(View.GONE);
            }

            // A view set to GONE above still gets a listener, but it cannot be tapped while
            // hidden.
            fendatro_tv_login_select_register.setOnClickListener(this);
            fendatro_iv_login_select_other_phone_code.setOnClickListener(this);
            fendatro_iv_login_select_other_account.setOnClickListener(this);

            //如果是账号登录 隐藏账号登录图标
            if(selectType == LoginType.ACCOUNT.ordinal()){
                // With ACCOUNT selected the main button itself is the account login, and onClick
                // sends it to the account page through its else branch.
                fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(
                        RUtils.addRInfo("drawable","fendatro_shape_blue_90conner_background")));
                fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_select_login_account")));
                fendatro_tv_login_select_button.setText("账号登录");
                fendatro_iv_login_select_other_account.setVisibility(View.GONE);
            }else if(selectType == LoginType.WEIXIN.ordinal()){
                fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(
                        RUtils.addRInfo("drawable","fendatro_shape_weixin_button")));
                fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_login_weixin")));
                fendatro_tv_login_select_button.setText("微信登录");
            }else if(selectType == LoginType.TABTAB.ordinal()){
                fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(
                        RUtils.addRInfo("drawable","fendatro_shape_tabtab_button")));
                fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_login_tab")));
                fendatro_tv_login_select_button.setText("TabTab登录");
            }else if(selectType == LoginType.DOUYIN.ordinal()){
                fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(
                        RUtils.addRInfo("drawable","fendatro_shape_douyin_button")));
                fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable","fendatro_select_login_douyin")));
                fendatro_tv_login_select_button.setText("抖音登录");
            }

            // Both links read BaseInfo again at click time rather than reusing the info captured
            // above.
            fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
                @Override
                public void onAgreementClick() {
                    //用户协议
                    if(BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null){
                        Initialation.InfoBean info = BaseInfo.initialation.getInfo();
                        clickAgreement(info.getOnly_agreement(),"用戶协议");
                    }
                }

                @Override
                public void onPrivacyClick() {
                    //隐私协议
                    if(BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null){
                        Initialation.InfoBean info = BaseInfo.initialation.getInfo();
                        clickAgreement(info.getOnly_privacy(),"隐私协议");
                    }
                }
            });
            fendatro_ll_login_select_button.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // The Douyin icon has its own path: it sets selectType, starts the login and returns, so
        // the shared dismiss at the end of onClick does not run for it.
        if(view == fendatro_iv_login_select_douyin){
            if(!fendatro_cb_accept_agreement.isChecked()){
                ToastUtils.toastShow(mContext,"请先勾选同意用户协议及隐私协议");
                return;
            }
            //抖音登录
            selectType = LoginType.DOUYIN.ordinal();
            DouYinLoginCheckUtil.getInstance().login(mContext);
            dismissAllowingStateLoss();
            return;
        }
        // This reduces to "the main button was tapped and the type is not ACCOUNT". For example,
        // with selectType WEIXIN (1) a tap on the main button comes here, but with ACCOUNT (0) it
        // falls to the else branch and opens the account page.
        if(view == fendatro_ll_login_select_button
                && (view != fendatro_ll_login_select_button || selectType != LoginType.ACCOUNT.ordinal())){
            // With the box unticked the method returns before the final dismiss, so the dialog
            // stays open for the user to tick it.
            if(!fendatro_cb_accept_agreement.isChecked()){
                ToastUtils.toastShow(mContext,"请先勾选同意用户协议及隐私协议");
                return;
            }
            // ACCOUNT never reaches this chain, so the final else covers only WEIXIN.
            if(selectType == LoginType.TABTAB.ordinal()){
                //TAPTAP
                TabTabCheckUtil.getInstance().login(mContext);
            }else if(selectType == LoginType.DOUYIN.ordinal()){
                //抖音
                DouYinLoginCheckUtil.getInstance().login(mContext);
            }else {
                //微信
                OauthCheckUtil.getInstance().login(mContext);
            }

        }else {
            // Reached by register, phone code, the account icon, and the main button when the type
            // is ACCOUNT; any of these other than register or phone opens the account page.
            LoginDialog loginDialog = new LoginDialog();
            Bundle bundle = new Bundle();
            String type;
            if(view == fendatro_tv_login_select_register){
                type = LoginControl.PAGE_REGISTER;
            }else if(view == fendatro_iv_login_select_other_phone_code){
                type = LoginControl.PAGE_LOGIN_PHONE;
            }else {
                type = LoginControl.PAGE_LOGIN_ACCOUNT;
            }
            // LoginDialog receives the page under the key "type", and the tag "logindialog" is the
            // same one OneKeyLoginDialog looks up to avoid opening a second copy.
            bundle.putString("type",type);
            loginDialog.setArguments(bundle);
            loginDialog.show(mContext.getFragmentManager(),"logindialog");
        }
        // Runs after both branches, so the selector closes once a third-party login starts or
        // LoginDialog is shown.
        dismissAllowingStateLoss();
    }

    //点击协议文本
    private void clickAgreement(String url, String title) {
        // A null or empty URL from the server opens nothing, and the tap is ignored.
        if(TextUtils.isEmpty(url)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        // The URL goes in as the fragment tag argument of show, while the title travels in the
        // arguments bundle.
        webViewDialog.show(mContext.getFragmentManager(),url);
    }
}
