/*
 * Gift-bag list on the shared list layout. gift_list fills it at start, and each row's button
 * either claims the gift with gift_get or copies the code the row already has. load adds the uid
 * and replaces all rows with the server's reply, so after a claim the list shows exactly what that
 * reply holds.
 */
package com.fendatro.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fendatro.SDK;
import com.fendatro.sdk.model.ItemList;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 礼包: the game's gift bags from the server. Taking one gets its code, which is copied for the player.
 */
public class GiftBagDialog extends BaseDialogFragment {

    private final ItemListAdapter adapter = new ItemListAdapter() {
        @Override
        String buttonText(ItemList.Item item) {
            // A row with no code offers to claim it. Once a reply gives that item a code, the same
            // row offers a copy instead.
            return TextUtils.isEmpty(item.getCode()) ? "领取" : "复制";
        }

        @Override
        void onButton(ItemList.Item item) {
            if (TextUtils.isEmpty(item.getCode())) {
                // The claim's reply replaces the whole list, not just this row.
                load(HttpUtils.getInstance().postBASE_URL().addDo("gift_get").addParams("gift_id", item.getId()));
            } else {
                copy(item.getCode());
            }
        }
    };

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_list";
    }

    @Override
    public void initView(View view) {
        adapter.attach(this, view, "礼包");
        load(HttpUtils.getInstance().postBASE_URL().addDo("gift_list"));
    }

    private void load(HttpUtils request) {
        request.addParams("uid", SDK.getInstance().getUser().getUserID()).build()
                .execute(new CallBackAdapter<ItemList>(ItemList.class) {
                    @Override
                    protected void onNext(ItemList list) {
                        adapter.setItems(list.getInfo());
                    }
                });
    }

    private void copy(String code) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is "code", and its text is the gift code itself, which the toast also
        // shows.
        cm.setPrimaryClip(ClipData.newPlainText("code", code));
        ToastUtils.toastShow(mContext, "礼包码已复制: " + code);
    }
}
