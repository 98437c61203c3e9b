/*
 * Phone-binding form. The code button posts bindPhoneCode with the phone and uid, and starts the
 * button's countdown once the server answers. The bind button posts bindPhone with the same fields
 * plus the entered code, and dismisses on success. Both requests start from request, and every tap
 * except back is first checked for an 11-character phone.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendatro.SDK;
import com.fendatro.sdk.model.AccountInfo;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 绑定手机: sends a code to the phone given, and binds it to the account with that code.
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private View fendatro_btn_login_back;
    private EditText fendatro_et_phone;
    private EditText fendatro_verificationcode_input;
    private CountDownTimerButton fendatro_btn_getverificationcode;
    private View fendatro_btn_bind_phone;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        fendatro_btn_login_back = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_et_phone = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_phone"));
        fendatro_verificationcode_input = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        fendatro_btn_getverificationcode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        fendatro_btn_bind_phone = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_login_back.setOnClickListener(this);
        fendatro_btn_getverificationcode.setOnClickListener(this);
        fendatro_btn_bind_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, before knowing which view was tapped, so the length check covers both
        // server calls.
        String phone = fendatro_et_phone.getText().toString().trim();
        if (v == fendatro_btn_login_back) {
            dismissAllowingStateLoss();
        } else if (phone.length() != 11) {
            ToastUtils.toastShow(mContext, "请输入正确的手机号");
        } else if (v == fendatro_btn_getverificationcode) {
            request("bindPhoneCode", phone).build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData t) {
                    ToastUtils.toastShow(mContext, "验证码已成功发送");
                    // The countdown starts only when a reply reaches onNext, so the button is not
                    // locked before the server accepts the send.
                    fendatro_btn_getverificationcode.startTimer();
                }
            });
        } else if (v == fendatro_btn_bind_phone) {
            String code = fendatro_verificationcode_input.getText().toString().trim();
            // An empty code is caught here, before any request is sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            request("bindPhone", phone).addParams("phone_code", code).build()
                    .execute(new CallBackAdapter<AccountInfo>(AccountInfo.class) {
                        @Override
                        protected void onNext(AccountInfo info) {
                            // The toast shows the phone from the server's reply, not the typed
                            // one.
                            ToastUtils.toastShow(mContext, "已绑定手机 " + info.getInfo().getPhone());
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }

    /**
     * Shared start of both requests: the base URL, the action as do, the phone and the current
     * uid. Callers add any further params and call build.
     */
    private HttpUtils request(String action, String phone) {
        return HttpUtils.getInstance().postBASE_URL().addDo(action).addParams("phone", phone)
                .addParams("uid", SDK.getInstance().getUser().getUserID());
    }
}
