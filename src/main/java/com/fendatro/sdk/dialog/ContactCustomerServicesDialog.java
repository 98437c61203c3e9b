/*
 * Customer-service screen on the shared list layout. It makes the contact text and the ask row
 * visible, then loads kf_info at start. Asking posts kf_ask with the question. Both requests go
 * through load, which adds the uid. On reply, load refreshes the contact text and the rows and
 * posts CustomRedDotEvent(false) on EventBus.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.sdk.model.ItemList;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * 客服: the contact text and the player's questions with their replies. Opening it reads the replies,
 * which clears the customer-service red dot.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    private TextView fendatro_tv_info;
    private EditText fendatro_et_ask;

    /**
     * These rows have no action: buttonText returns null, so ItemListAdapter hides every row's
     * button and onButton has nothing to do.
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
        // attach binds the title, the back button and this adapter to the list before any load
        // reply can set items.
        adapter.attach(this, view, "客服");
        fendatro_tv_info = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_info"));
        fendatro_tv_info.setVisibility(View.VISIBLE);
        view.findViewById(RUtils.addRInfo("id", "fendatro_ll_ask")).setVisibility(View.VISIBLE);
        fendatro_et_ask = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_ask"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_ask")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = fendatro_et_ask.getText().toString().trim();
                if (TextUtils.isEmpty(question)) {
                    ToastUtils.toastShow(mContext, "请输入问题");
                    return;
                }
                // The box is cleared as soon as the question is sent, before the server answers.
                fendatro_et_ask.setText("");
                // The kf_ask reply is handled like kf_info, so the contact text and the whole list
                // are replaced by what the server returns.
                load(HttpUtils.getInstance().postBASE_URL().addDo("kf_ask").addParams("question", question));
            }
        });
        load(HttpUtils.getInstance().postBASE_URL().addDo("kf_info"));
    }

    private void load(HttpUtils request) {
        request.addParams("uid", SDK.getInstance().getUser().getUserID()).build()
                .execute(new CallBackAdapter<ItemList>(ItemList.class) {
                    @Override
                    protected void onNext(ItemList list) {
                        fendatro_tv_info.setText(list.getContact());
                        adapter.setItems(list.getInfo());
                        // Every successful load, asking included, posts the red-dot event with
                        // false.
                        EventBus.getDefault().post(new CustomRedDotEvent(false));
                    }
                });
    }
}
