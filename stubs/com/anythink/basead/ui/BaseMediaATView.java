// Stand-in for the TopOn core's ad view base (the ad SDK and its renderer are not rebuilt): a plain layout
// that names itself, shows what it is given, reports its impression when it is attached and a click on it
// to its base ad, and shows a close view ("close" tag) for views that take a close listener.
package com.anythink.basead.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.BaseAd;
import com.anythink.core.common.mix.view.api.MixAdView;

public class BaseMediaATView extends FrameLayout implements MixAdView {

    public interface CloseViewListener {
        void onClickCloseView();
    }

    protected final BaseAd baseAd;
    private int clickedArea;

    public BaseMediaATView(Context context, BaseAd baseAd, View content) {
        super(context);
        this.baseAd = baseAd;
        TextView label = new TextView(context);
        label.setText(getClass().getSimpleName());
        addView(label);
        if (content != null) {
            addView(content);
        }
        setOnClickListener(v -> {
            clickedArea = 1;
            baseAd.notifyAdClicked(v);
        });
    }

    protected void addCloseView(String text, Runnable onClose) {
        TextView close = new TextView(getContext());
        close.setText(text);
        close.setTag("close");
        close.setOnClickListener(v -> onClose.run());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        baseAd.notifyAdImpressed();
    }

    /** 1 once the view was clicked, else 0. */
    public int getClickedArea() {
        return clickedArea;
    }
}
