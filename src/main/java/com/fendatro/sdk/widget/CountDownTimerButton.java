/*
 * startTimer disables the button and ticks once a second for 60 s, showing the whole seconds left.
 * onFinish re-enables it with the saved text.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮: after a code is sent it counts down 60 s, disabled, then takes its text back.
 */
public class CountDownTimerButton extends Button {

    private CountDownTimer timer;
    private CharSequence label;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (timer != null) timer.cancel();
        // The text is saved only once, so restarting mid-count does not save "45s" as the label.
        if (label == null) label = getText();
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows 60s, and 400 ms shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(label);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling keeps ticks from updating a button that has left the window.
        if (timer != null) timer.cancel();
    }
}
