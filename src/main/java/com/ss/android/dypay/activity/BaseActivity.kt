/*
 * Base for the SDK's screens. onCreate registers the activity in ActivityStackManager, picks the
 * orientation from the display metrics and inflates the subclass layout. It then colors the status
 * bar, applies window insets and runs the subclass hooks. Subclasses supply the layout and the
 * status bar color, and finish and onDestroy take the activity back out of the stack.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ss.android.dypay.base.ActivityStackManager
import com.ss.android.dypay.utils.JsonUtils

abstract class BaseActivity : Activity() {

    /**
     * First child of the window content frame, which is the root of the getLayoutId layout; it
     * stays null if that frame has no children.
     */
    var contentRoot: ViewGroup? = null
    var isLandscape: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.activityStack?.add(this)
        val metrics = resources.displayMetrics
        // Landscape means wider than tall, so 2400x1080 gives true; this is measured only once, in
        // onCreate.
        isLandscape = metrics.widthPixels > metrics.heightPixels
        setContentView(getLayoutId())
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content != null && content.childCount > 0) {
            contentRoot = content.getChildAt(0) as? ViewGroup
        }
        applySystemBars()
        // Content is laid out under the status bar, so top insets are always applied; bottom
        // insets are applied only in portrait.
        JsonUtils.applyContentInsets(this, contentRoot, applyTopTypes = true, applyBottomTypes = !isLandscape)
        initData(savedInstanceState)
        initListeners()
        // The hooks run after the layout and insets, in the order data, listeners, views.
        initViews()
    }

    abstract fun getLayoutId(): Int
    abstract fun getStatusBarColor(): Int

    open fun initViews() {}
    open fun initListeners() {}
    open fun initData(savedInstanceState: Bundle?) {}

    private fun applySystemBars() {
        val color = getStatusBarColor()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                // 确保系统绘制状态栏背景
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = color
                decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
            // Android P+ 启用延伸到刘海区域
            if (isLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
    }

    override fun finish() {
        super.finish()
        ActivityStackManager.activityStack?.remove(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.activityStack?.remove(this)
    }
}
