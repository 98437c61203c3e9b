/*
 * Base for the SDK's dialogs. onAttach keeps the host activity in mContext, and onCreateView drops
 * the title bar, inflates the layout whose name getLayoutId returns (resolved through RUtils) and
 * passes it to initView. onStart then sizes the window, with the width set by
 * BaseInfo.screenOrientation and the height by getHeightRate, which subclasses may override.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * Base of the SDK's dialogs: a subclass names its layout (getLayoutId, looked up by name) and binds
 * its views in initView. mContext is the activity that shows it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View v);

    /** The dialog's height as a share of the screen's. */
    protected double getHeightRate() {
        return 0.8;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; subclasses use mContext for
        // toasts, system services and the WebJs bridge.
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Layouts are found by name at runtime, so getLayoutId must return an existing layout
        // resource name. initView runs before the view is returned, so the subclass binds real
        // views.
        View v = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or no window, sizing is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Landscape games get a narrower box than portrait ones.
        double widthRate = BaseInfo.screenOrientation == 1 ? 0.9 : 0.5;
        // For example, on a 1080×1920 screen with orientation 1 the window is 972 wide and 1536
        // high (0.9 and 0.8); with any other orientation it is 540 wide.
        window.setLayout((int) (dm.widthPixels * widthRate), (int) (dm.heightPixels * getHeightRate()));
    }

    /** Reports that the screen was shown, under its step code. */
    protected void onInflateFinishReport(View view, String step) {
        // The view is not used; only the step code goes to the log reporter.
        LogReportUtils.getDefault().onReportInterval(step);
    }
}
