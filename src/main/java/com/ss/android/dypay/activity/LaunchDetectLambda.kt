/*
 * Starts DetectFailReasonTask on a new thread only when the config has detectEnabled set to true.
 * A null response or config does nothing, and a failure to start the thread is swallowed.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.config.PayResponse
import com.ss.android.dypay.utils.AwemeHelper

class LaunchDetectLambda(
    val activity: DyPayEntranceActivity,
    val payResponse: PayResponse?,
    val variant: AwemeHelper.AwemeAvailability,
) : () -> Unit {
    override fun invoke() {
        if (payResponse?.config?.detectEnabled == true) {
            runCatching { Thread(DetectFailReasonTask(activity, variant)).start() }
        }
    }
}
