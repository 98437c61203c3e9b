/*
 * Dialog action for the pay prompt. For action type 1 it opens the install guide when the action
 * has no URL, or opens DyPayH5Activity with the URL and the pay info. Any other type ends with
 * code "2". The loading dialog is hidden on every path.
 */
package com.ss.android.dypay.activity

import android.content.Intent
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.utils.AwemeHelper
import com.ss.android.dypay.utils.JsonUtils
import com.ss.android.dypay.views.LoadingView
import org.json.JSONException
import org.json.JSONObject

class PayActionLambda(
        val activity: DyPayEntranceActivity,
        val dialog: LoadingView,
) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) {
        val action = activity.getPayResponse()?.actionInfo
        // Missing action info counts as type 1.
        val actionType = action?.type ?: 1
        if (actionType == 1) {
            AwemeHelper.requestPraise(activity, false)
            val url = action?.url ?: ""
            if (url.isEmpty()) {
                JsonUtils.startActivityWithCallbacks(
                        activity,
                        Intent(activity, DyPayInstallGuideActivity::class.java),
                        1000,
                        InstallGuideResultLambda(activity),
                        InstallGuideFailLambda(activity)
                )
            } else {
                AnalyticsLogger.logError("open h5")
                var payInfoValue = activity.payInfo
                // 兼容外部 bdpay 的 token 结构
                try {
                    val joPayInfo = JSONObject(payInfoValue ?: "")
                    val paySource = joPayInfo.optString("pay_source")
                    if (paySource == "outer_bdpay") {
                        val newToken = JSONObject(joPayInfo.optString("token"))
                        val sign = joPayInfo.optString("sign").takeIf { it.isNotEmpty() }
                        if (sign != null) {
                            try {
                                newToken.put("sign", sign)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val formatted = newToken.toString()
                        if (formatted.isNotEmpty()) payInfoValue = formatted
                    }
                } catch (e: JSONException) {
                }

                // sdk_ext is read from the original payInfo, not the rewritten one, and is empty
                // when payInfo is not JSON.
                val sdkExt = try {
                    JSONObject(activity.payInfo ?: "").optString("sdk_ext")
                } catch (e: JSONException) {
                    ""
                }

                val intent = Intent(activity, DyPayH5Activity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("payInfo", payInfoValue)
                intent.putExtra("sdk_ext", sdkExt)
                JsonUtils.startActivityWithCallbacks(
                        activity,
                        intent,
                        3000,
                        onFail = H5DefaultStartFailReporter
                )
            }
        } else {
            activity.showResult(
                    "2",
                    "未安装抖音",
                    ""
            )
            AnalyticsLogger.logEvent("out_wallet_cashier_uninstalled", JSONObject())
        }
        // This runs after either launch call or the error result, so every branch closes the
        // dialog.
        dialog.hide()
    }
}
