/*
 * Asks the player to confirm a switch of account. initView shows the signed-in username and routes
 * both buttons to onClick. Confirming dismisses the dialog, tells any LogOutListern, logs out
 * through API and posts an AccountChangeEvent on the default EventBus. The back button only
 * dismisses.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * 切换账号: confirming logs the current account out (the game then asks for a new login).
 */
public class SwitchAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LogOutListern logOutListern;
    private View fendatro_btn_switch_account;
    private View fendatro_btn_login_back;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_switch_account";
    }

    @Override
    public void initView(View view) {
        TextView account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
        // Without a signed-in user the account label keeps whatever text the layout gives it.
        if (SDK.getInstance().getUser() != null) {
            account.setText(SDK.getInstance().getUser().getUsername());
        }
        fendatro_btn_switch_account = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_switch_account"));
        fendatro_btn_switch_account.setOnClickListener(this);
        fendatro_btn_login_back = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_btn_login_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the two views saved in initView.
        if (v == fendatro_btn_switch_account) {
            dismissAllowingStateLoss();
            // The listener is optional. When set, it is called before API.logout runs and before
            // the AccountChangeEvent is posted.
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            API.getInstance().logout(mContext);
            EventBus.getDefault().post(new AccountChangeEvent());
        } else if (v == fendatro_btn_login_back) {
            dismissAllowingStateLoss();
        }
    }
}
