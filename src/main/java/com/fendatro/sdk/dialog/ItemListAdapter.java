/*
 * Backs the user center's list dialogs. A dialog calls attach from initView to set the title, the
 * back button, the empty view and this adapter on the list. It then calls setItems whenever a
 * server reply arrives. Each subclass decides per row whether a button appears, through
 * buttonText, and what a tap does, through onButton. getView fills every field on each call,
 * reusing the recycled view when the ListView passes one.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.model.ItemList;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user center's lists (gift bags, messages, customer-service replies): a title with its
 * time, the content, and an action button when the list gives one a label.
 */
abstract class ItemListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 and the empty view shows until the first reply.
     */
    private List<ItemList.Item> items = new ArrayList<>();

    /** Puts the list in a dialog of layout fendatro_dialog_list, with its title and back button. */
    void attach(final DialogFragment dialog, View view, String title) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"))).setText(title);
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv"));
        // The ListView shows fendatro_tv_empty whenever getCount is 0, including after a reply
        // with no items.
        listView.setEmptyView(view.findViewById(RUtils.addRInfo("id", "fendatro_tv_empty")));
        listView.setAdapter(this);
    }

    void setItems(List<ItemList.Item> items) {
        // A null list becomes an empty one, so getCount never meets null; a non-null list is kept
        // as given, not copied.
        this.items = items == null ? new ArrayList<ItemList.Item>() : items;
        notifyDataSetChanged();
    }

    /** The button's label for a row, null for none. */
    abstract String buttonText(ItemList.Item item);

    abstract void onButton(ItemList.Item item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemList.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below is set on each call, including the
        // button's visibility and listener; otherwise the row's previous state would show through.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(RUtils.addRInfo("layout", "fendatro_item_list"), parent, false);
        // A row whose time is null shows only its title; otherwise the title, two spaces and the
        // time are shown.
        final ItemList.Item item = getItem(position);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_item_title")))
                .setText(item.getTime() == null ? item.getTitle() : item.getTitle() + "  " + item.getTime());
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_item_content"))).setText(item.getContent());
        Button button = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_item"));
        String text = buttonText(item);
        // A null label hides the button, and setText(null) then only clears its text.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        // The listener captures this row's item, so a tap acts on the item shown now, not on the
        // one the recycled view held before.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(item);
            }
        });
        return view;
    }
}
