/*
 * Wires a one-key phone login button that the caller supplies, gating it on the caller's privacy
 * check. The Activity constructor stores the activity, the privacy listener and an optional click
 * callback, then inflates the view's layout. When the button is tapped and checkPrivacyment
 * returns true, the phone login starts and then the callback is notified; otherwise a toast asks
 * for consent. A view built from XML gets no button and so wires nothing.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

/**
 * 一键登录View
 */
public class OneKeyLoginView extends FrameLayout {

    private View mView;
    private Activity activity;
    private LoginDialog.PrivacymentListener listener;
    private OnClickOneKeyListener onClickOneKeyListener;
    private Button mBtnOneKeyLogin;

    interface OnClickOneKeyListener{
        void onClick();
    }

    public OneKeyLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_view_one_key_login"), this);
        initView();
        initData();
    }

    /**
     * The listener must not be null: the click handler calls checkPrivacyment on it with no null
     * check.
     */
    public OneKeyLoginView(Activity activity, Button btn, LoginDialog.PrivacymentListener listener, OnClickOneKeyListener onClickOneKeyListener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.onClickOneKeyListener = onClickOneKeyListener;
        mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_view_one_key_login"), this);
        mBtnOneKeyLogin = btn;
        initView();
        initData();
    }

    private void initView() {
        // Made from a layout there is no outside button to wire.
        if (mBtnOneKeyLogin == null) {
            // Also leaves activity and listener unset, which the click handler below would need.
            return;
        }
        mBtnOneKeyLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener.checkPrivacyment()){
                    PhoneCheckUtil.getInstance().login(activity);
                    // Runs after the phone login has been started, and only when consent passed,
                    // so the callback never fires on a refused click.
                    if (onClickOneKeyListener != null){
                        onClickOneKeyListener.onClick();
                    }
                }else {
                    ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
                }
            }
        });
    }

    private void initData() {

    }


}
