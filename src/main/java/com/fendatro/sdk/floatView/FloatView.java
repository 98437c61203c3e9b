/*
 * Keeps one floating button over the game's content view between login and logout. show inflates
 * it into android.R.id.content, registers for RedDotInFloatViewEvent and starts FloatViewExecutor;
 * hide undoes all three and clears the red-dot flags. While it is shown, each tap opens a new
 * UserCenterDialog carrying the two flags from the last event. ondismiss and resumePop only toggle
 * its visibility.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thread.FloatViewExecutor;

import de.greenrobot.event.EventBus;

/**
 * 悬浮球: shown over the game after login, removed on logout. A tap opens the user center; its red dot
 * follows RedDotInFloatViewEvent.
 */
public class FloatView {

    private static FloatView instance;

    private View floatView;
    private View redDot;
    /**
     * Flags from the last RedDotInFloatViewEvent, passed to the user center as isLocalMsgRedDot
     * and isLocalCustomRedDot.
     */
    private boolean msgRedDot;
    private boolean customRedDot;

    public static synchronized FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    /** 登录后显示 */
    public void show(final Activity activity) {
        // A second show only makes the existing button visible again, so the view, click listener
        // and event registration are never added twice.
        if (floatView != null) {
            resumePop();
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        floatView = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_float_view"), content, false);
        redDot = floatView.findViewById(RUtils.addRInfo("id", "fendatro_iv_float_reddot"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(floatView, lp);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialog userCenterDialog = new UserCenterDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLocalCustomRedDot", customRedDot);
                bundle.putBoolean("isLocalMsgRedDot", msgRedDot);
                userCenterDialog.setArguments(bundle);
                userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
            }
        });
        // Registered only when the view is first created, which pairs with the single unregister
        // in hide.
        EventBus.getDefault().register(this);
        FloatViewExecutor.start();
    }

    /** 退出登录后移除 */
    public void hide() {
        if (floatView == null) return;
        FloatViewExecutor.stop();
        EventBus.getDefault().unregister(this);
        ((ViewGroup) floatView.getParent()).removeView(floatView);
        floatView = null;
        // Reset so that a later show starts with no flags carried over to the next user center.
        msgRedDot = customRedDot = false;
    }

    /** 暂时隐藏 (用户中心打开时) */
    public void ondismiss() {
        if (floatView != null) floatView.setVisibility(View.GONE);
    }

    /** 恢复显示 */
    public void resumePop() {
        if (floatView != null) floatView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(RedDotInFloatViewEvent event) {
        msgRedDot = event.isMsgRedDot();
        customRedDot = event.isCustomRedDot();
        if (redDot != null) redDot.setVisibility(event.isShow() ? View.VISIBLE : View.INVISIBLE);
    }
}
