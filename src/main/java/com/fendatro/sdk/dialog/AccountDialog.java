/*
 * Account panel: it shows the logged-in name from BaseInfo.loginReturn, then posts user_info with
 * the current uid. On reply it stores the bound phone and the upgrade flag and updates the
 * buttons. Each button opens the next dialog and dismisses this one: bind phone opens
 * BindingPhoneDialog, and upgrade opens AccountUpgradeHintDialog when no phone is known or
 * AccountUpgradeDialog otherwise. Logout dismisses, tells the LogOutListern if one is set, then
 * calls API logout. The static BaseInfo.isHaveAccountUpgrade carries the upgrade state between
 * openings.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.AccountInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 账号: the account's name and bound phone; binding a phone, upgrading a quick-start account (which
 * needs a bound phone first) and logging out.
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LogOutListern logOutListern;
    private View fendatro_btn_login_back;
    private Button fendatro_btn_bind_phone;
    private Button fendatro_btn_upgrade;
    private Button fendatro_btn_logout;
    /**
     * Stays empty until user_info answers with a phone. The upgrade button reads it, so a tap
     * before the reply, or with no bound phone, goes to the hint dialog.
     */
    private String phone = "";

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    @Override
    public void initView(View view) {
        TextView account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
        account.setText(BaseInfo.loginReturn.getInfo().getUname()); // the upgrade renames it there
        fendatro_btn_login_back = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_upgrade = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade"));
        fendatro_btn_logout = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_logout"));
        fendatro_btn_login_back.setOnClickListener(this);
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_btn_upgrade.setOnClickListener(this);
        fendatro_btn_logout.setOnClickListener(this);
        // an account that has been upgraded once offers no second upgrade
        fendatro_btn_upgrade.setVisibility(BaseInfo.isHaveAccountUpgrade == 1 ? View.GONE : View.VISIBLE);
        // The cached flag sets the upgrade button at once, and the reply below may change it: if
        // user_info gives is_upgrade 1 while the cached flag was 0, the button is hidden on reply.
        HttpUtils.getInstance().postBASE_URL().addDo("user_info")
                .addParams("uid", SDK.getInstance().getUser().getUserID()).build()
                .execute(new CallBackAdapter<AccountInfo>(AccountInfo.class) {
                    @Override
                    protected void onNext(AccountInfo info) {
                        phone = info.getInfo().getPhone();
                        // Written back to the shared static, so later openings start from the
                        // server's answer.
                        BaseInfo.isHaveAccountUpgrade = info.getInfo().getIs_upgrade();
                        fendatro_btn_upgrade.setVisibility(BaseInfo.isHaveAccountUpgrade == 1 ? View.GONE : View.VISIBLE);
                        // A bound phone turns the bind button into a disabled label showing the
                        // number, so it cannot be tapped again.
                        if (!TextUtils.isEmpty(phone)) {
                            fendatro_btn_bind_phone.setText("已绑定手机 " + phone);
                            fendatro_btn_bind_phone.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_login_back) {
            dismissAllowingStateLoss();
        } else if (v == fendatro_btn_bind_phone) {
            // The next dialog is shown on this dialog's fragment manager before this one is
            // dismissed.
            new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
            dismissAllowingStateLoss();
        } else if (v == fendatro_btn_upgrade) {
            // Without a known phone the hint dialog is shown instead of the upgrade itself.
            if (TextUtils.isEmpty(phone)) {
                new AccountUpgradeHintDialog().show(getFragmentManager(), "accountUpgradeHintDialog");
            } else {
                new AccountUpgradeDialog().show(getFragmentManager(), "accountUpgradeDialog");
            }
            dismissAllowingStateLoss();
        } else if (v == fendatro_btn_logout) {
            // The dialog is dismissed first, then the listener is told, then API logout runs with
            // the activity kept from onAttach.
            dismissAllowingStateLoss();
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            API.getInstance().logout(mContext);
        }
    }
}
