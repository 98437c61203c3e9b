/*
 * Builds its layout in code when constructed: a vertical, centred box on a transparent window,
 * holding the spinner or the caller's animation, then title, subtitle and message in white. Back
 * cannot dismiss it, and the message stays hidden until TitleBinder or ConfirmAction fills it.
 */
package com.ss.android.dypay.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.dypay.utils.AnimationResourceHolder
import java.lang.ref.WeakReference

/**
 * The loading dialog: a spinner (or the caller's "loading" animation), a title, a subtitle and a message.
 */
class LoadingView(context: Context) : Dialog(context) {
    val contextRef = WeakReference(context)
    var titleView: TextView? = TextView(context)
    var subtitleView: TextView? = TextView(context)
    var messageView: TextView? = TextView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // The padding is in pixels, not dp, so it looks smaller on dense screens.
            setPadding(48, 48, 48, 48)
            // Alpha 220 of 255 gives a mostly opaque black backing.
            setBackgroundColor(Color.argb(220, 0, 0, 0))
        }
        // A null map or a missing loading key falls back to a ProgressBar.
        val animation = AnimationResourceHolder.animationResourceMap?.get("loading")
        box.addView(if (animation != null) ImageView(context).apply { setImageResource(animation) } else ProgressBar(context))
        listOf(titleView, subtitleView, messageView).forEach {
            it?.setTextColor(Color.WHITE)
            it?.gravity = Gravity.CENTER
            box.addView(it)
        }
        messageView?.visibility = View.GONE
        setContentView(box)
    }

    /**
     * GONE frees the subtitle's space instead of leaving a gap.
     */
    fun setSubtitleVisible(visible: Boolean) {
        subtitleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
