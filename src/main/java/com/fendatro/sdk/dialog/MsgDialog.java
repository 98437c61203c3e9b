/*
 * Lists the player's server messages. initView binds the shared ItemListAdapter to the layout
 * under the title 消息, then posts msg_list with the current user's id. When the rows arrive, they
 * are handed to the adapter.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.SDK;
import com.fendatro.sdk.model.ItemList;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 消息: the player's messages from the server, newest first.
 */
public class MsgDialog extends BaseDialogFragment {

    /**
     * Messages have no per-row action, so the button text hook gives null and the button hook does
     * nothing.
     */
    private final ItemListAdapter adapter = new ItemListAdapter() {
        @Override
        String buttonText(ItemList.Item item) {
            return null;
        }

        @Override
        void onButton(ItemList.Item item) {
        }
    };

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_list";
    }

    @Override
    public void initView(View view) {
        adapter.attach(this, view, "消息");
        HttpUtils.getInstance().postBASE_URL().addDo("msg_list")
                .addParams("uid", SDK.getInstance().getUser().getUserID()).build()
                .execute(new CallBackAdapter<ItemList>(ItemList.class) {
                    @Override
                    protected void onNext(ItemList list) {
                        adapter.setItems(list.getInfo());
                    }
                });
    }
}
