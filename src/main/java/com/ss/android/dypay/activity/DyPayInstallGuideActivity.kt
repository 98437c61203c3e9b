/*
 * The flow spans two lifecycle steps. The download click sets storeOpened, and every later
 * onResume checks for the installed app, so coming back without a successful store open never
 * answers 1. Both answers go out as RESULT_OK, with the outcome only in the extra, and answer
 * closes the page.
 */
package com.ss.android.dypay.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.dypay.R
import com.ss.android.dypay.utils.AwemeHelper

/**
 * Asks the user to install Douyin. It answers "result" 1 once the app is there after the store was opened,
 * 0 on cancel; back is a cancelled result.
 */
class DyPayInstallGuideActivity : BaseActivity() {
    var storeOpened = false

    override fun getLayoutId(): Int = R.layout.dypay_activity_install_guide_layout

    /**
     * 0xFFFFFFFF is opaque white as an ARGB int; the literal is a Long, and toInt wraps it to -1.
     */
    override fun getStatusBarColor(): Int = 0xFFFFFFFF.toInt()

    override fun initListeners() {
        findViewById<View>(R.id.dypay_install_guide_download)?.setOnClickListener {
            // The or keeps the flag true when a later tap fails to open the store.
            storeOpened = AwemeHelper.openAwemeMarket(this) || storeOpened
        }
        findViewById<View>(R.id.dypay_install_guide_cancel)?.setOnClickListener { answer(0) }
    }

    override fun onResume() {
        super.onResume()
        if (storeOpened && AwemeHelper.isAppAvailable(this, null)) answer(1)
    }

    fun answer(result: Int) {
        setResult(RESULT_OK, Intent().putExtra("result", result))
        finish()
    }
}
