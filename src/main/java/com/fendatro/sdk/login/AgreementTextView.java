/*
 * Builds the agreement sentence with two clickable titles. The constructor appends each title
 * wrapped in a ClickableSpan and turns on LinkMovementMethod so that taps reach the spans. The
 * first span forwards to onAgreementClick and the second to onPrivacyClick of the listener given
 * later through setListener.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "我已阅读并同意《用户协议》和《隐私协议》" with the two titles as links.
 */
public class AgreementTextView extends TextView {

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }

    private OnAgreementClickListener listener;

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        append(text, "《用户协议》", true);
        text.append("和");
        append(text, "《隐私协议》", false);
        setText(text);
        // A transparent highlight keeps a tapped link from flashing a background colour.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void append(SpannableStringBuilder text, String link, final boolean agreement) {
        // The span covers exactly the appended title: after 我已阅读并同意 (7 chars), 《用户协议》 (6 chars)
        // spans 7 to 13.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps made before a listener is set are ignored.
                if (listener == null) {
                    return;
                }
                if (agreement) {
                    listener.onAgreementClick();
                } else {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, and super is not called, so the links show without
                // ClickableSpan's default underline.
                ds.setColor(0xFF12A3FF);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }
}
