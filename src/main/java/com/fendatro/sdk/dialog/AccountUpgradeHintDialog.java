/*
 * Shows a prompt that cannot be cancelled, asking the user to upgrade their account. The upgrade
 * button opens BindingPhoneDialog and closes this prompt, and the back button only closes it. For
 * channels other than 1 and 68, the title and button are given a flat solid color instead of the
 * layout's background, as in the full upgrade dialog.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_top_title;
    private Button fendatro_btn_upgrade_account;
    private ImageView fendatro_btn_login_back;
    private TextView fendatro_tv_hint;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_upgrade_hint";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_btn_upgrade_account = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade_account"));
        fendatro_btn_upgrade_account.setOnClickListener(this);
        //判断渠道是否不为 1 和 68
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xFF3389EC);

            fendatro_btn_upgrade_account.setBackgroundColor(0xFF3389EC);
        }
        fendatro_btn_login_back = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_btn_login_back.setOnClickListener(this);
        fendatro_tv_hint = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_hint"));
        // With cancelling disabled, the two buttons are the only way out. Inflation is reported
        // with code 220.
        setCancelable(false);
        onInflateFinishReport(view, "220");

    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_upgrade_account) {
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            // The next dialog is shown through this fragment's manager before this one is
            // dismissed, so the manager is still attached when show is called.
            bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
            dismiss();
        } else if (v == fendatro_btn_login_back) {
            dismiss();
        }
    }

}
