/*
 * Serves as the public entry for starting a payment and for checking whether a payment app can be
 * used. Building an instance, or calling isDypayAppUsable, stores the context in ActivityHolder
 * and initialises MiniAppLog with all the identifier options listed turned off. The pay overloads
 * check their input and hand the activity, a string map, the callback and the loading flag to
 * PayTask. Empty input goes straight back to the callback as an error result. Companion setters
 * write shared static state in PayConfig and AnimationResourceHolder and return the companion, so
 * calls chain.
 */
package com.ss.android.dypay.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.bytedance.miniapplog.InitConfig
import com.bytedance.miniapplog.MiniAppLog
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.SdkConfig
import com.ss.android.dypay.core.PayConfig
import com.ss.android.dypay.core.PayTask
import com.ss.android.dypay.utils.AnimationResourceHolder
import com.ss.android.dypay.utils.AwemeHelper
import com.ss.android.dypay.utils.JsonUtils
import org.json.JSONObject
import java.lang.ref.WeakReference

class DyPay (
    var activity: Activity?
){

    init {
        // Only a non-null activity replaces the holder's reference; a null one keeps any earlier
        // reference.
        activity?.let { ActivityHolder.activityRef = WeakReference(it) }

        // MiniAppLog init is skipped entirely when activity is null.
        InitConfig("1792", "outer_pay").apply {
            imeiEnable = false
            serialEnable = false
            androidIdEnable = false
            networkTypeEnable = false
            packageInfoEnable = false
            simEnable = false
            networkOperatorEnable = false
            oaidEnable = false
            macEnable = false
            isRuntimeExecEnable = false
        }.let { config ->
            activity?.let {
                MiniAppLog.init(it, config)
            }
        }
    }

    /**
     * Both pay overloads lock on this instance, so two calls on one DyPay do not build tasks at
     * the same time.
     */
    @Deprecated("此方法已弃用")
    @Synchronized
    fun pay(payInfo: String?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        if (!payInfo.isNullOrEmpty()) {
            // Flattens top-level JSON keys into strings via optString, so {"a":1} gives a to "1"
            // and nested objects become their JSON text.
            val payParamsStringMap = JsonUtils.parseJson(payInfo).run {
                val map = mutableMapOf<String, String>()
                // Any exception while iterating is swallowed, and the task still runs with the
                // keys copied so far, possibly none.
                try {
                    val keys: Iterator<*> = this.keys()
                    while (keys.hasNext()) {
                        val key = keys.next() as String
                        val value = optString(key)
                        map[key] = value
                    }
                } catch (e: Exception) {
                }
                map
            }
            // This overload passes false as the last PayTask argument, while the map overload
            // passes true.
            PayTask(activity, payParamsStringMap, callback, isShowLoading, false).execute()
        } else {
            // 异常处理
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
        }
    }

    @Synchronized
    fun pay(payInfo: Map<String, String>?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        // A null or empty map goes to the callback as an error; with a null callback the error is
        // dropped.
        if (!payInfo.isNullOrEmpty()) {
            PayTask(activity, payInfo, callback, isShowLoading, true).execute()
        } else {
            // 异常处理
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
        }
    }

    companion object {
        @JvmStatic
        fun isDypayAppUsable(context: Context?): Boolean {
            var isDypayAppUsable = false
            context?.let { ActivityHolder.activityRef = WeakReference(it) }

            InitConfig("1792", "outer_pay").apply {
                imeiEnable = false
                serialEnable = false
                androidIdEnable = false
                networkTypeEnable = false
                packageInfoEnable = false
                simEnable = false
                networkOperatorEnable = false
                oaidEnable = false
                macEnable = false
                isRuntimeExecEnable = false
            }.let { config ->
                context?.let {
                    MiniAppLog.init(it, config)
                }
            }

            if (context != null) {
                isDypayAppUsable = AwemeHelper.isAppAvailable(
                        context,
                        "dypay://aweme"
                    ) || AwemeHelper.isAppUsable(
                        context,
                        "com.ss.android.ugc.aweme.lite",
                        "ttcjpay://dypay/awemelite",
                        null
                    ) || AwemeHelper.isAppUsable(
                        context,
                        "com.ss.android.ugc.live",
                        "dypay8663://dypay/cashier",
                        null
                    )
            }

            // The result is logged as "1" or "0" together with the caller's package, label, SDK
            // version and device id. Each put has its own try, so one failure keeps the others.
            AnalyticsLogger.setup(context)
            val jsonObject = JSONObject().apply {
                try {
                    var result = "0"
                    if(isDypayAppUsable) {
                        result = "1"
                    }
                    put("result", result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    put("outer_pkg_name", context?.packageName ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var outerAppName = ""
                // The label is looked up only when context is an Activity; otherwise, or if the
                // lookup throws, an empty name is sent.
                try {
                    (context as? Activity)?.let {
                        val packageManager = it.packageManager
                        outerAppName = packageManager?.getApplicationLabel(
                            packageManager.getApplicationInfo(
                                it.packageName ?: "",
                                PackageManager.GET_META_DATA
                            )
                        )?.toString() ?: ""
                    }
                } catch (e: Exception){
                    outerAppName = ""
                }
                try {
                    put("outer_app_name", outerAppName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    put("outer_sdk_version", "1.0.9.4")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    put("outer_did", SdkConfig.getDeviceId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            AnalyticsLogger.logEvent(
                null,
                "out_wallet_cashier_isdypayusable",
                jsonObject,
                -1L
            )

            return isDypayAppUsable
        }

        @Deprecated("此方法已弃用,推荐使用isDypayAppUsable方法来判断抖音支付是否可用",
            replaceWith = ReplaceWith("DyPay.isDypayAppUsable(context)","com.ss.android.dypay.api.DyPay")
        )
        @JvmStatic
        fun isDyInstalled(context: Context?): Boolean {
            return AwemeHelper.isAppAvailable(context, null)
        }

        /**
         * Replaces any earlier callback in PayConfig; passing null clears it.
         */
        @JvmStatic
        fun setDyPayCallback(eventCallback: IDyPayEventCallback?): DyPay.Companion {
            PayConfig.eventCallback = eventCallback
            return this
        }

        /**
         * Repeats the literal sent as outer_sdk_version, and the two are set separately.
         */
        @JvmStatic
        fun getSdkVersion(): String {
            return "1.0.9.4"
        }

        /**
         * Replaces PayConfig.appId; null clears it.
         */
        @JvmStatic
        fun setAppId(appId: String?): DyPay.Companion {
            PayConfig.appId = appId
            return this
        }

        fun setAnimationResourceMap(animationResourceMap: Map<String, Int>?): DyPay.Companion {
            AnimationResourceHolder.animationResourceMap = animationResourceMap
            return this
        }
    }
}
