/*
 * Starts an external payment app for one order, waits for its activity result and hands the
 * outcome once to PayConfig.resultCallback before finishing. initData picks which app variant to
 * target. It then either launches that app, directly or through an evoke URL, or submits the order
 * through PayManager when no variant is available. launchAweme shows a loading view guarded by a
 * timeout timer and builds an intent that carries payInfo in its URI plus two cross-process
 * ResultReceivers. It starts that intent with request code 2000. onActivityResult routes on
 * request code 2000, 1000 or 3000: cancels first resubmit the order, later ones open the H5 page,
 * and codes 201/202 relaunch a different variant. The companion's loginOptType and payType are
 * static and outlive each instance, while onDestroy resets the shared PayConfig, AwemeHelper and
 * PayTask values.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import android.view.View
import android.widget.Toast
import com.ss.android.dypay.R
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.AnalyticsContext
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.async.UiHandler
import com.ss.android.dypay.base.async.UiHandlerTask
import com.ss.android.dypay.base.config.PayManager
import com.ss.android.dypay.base.config.PayOrderRequest
import com.ss.android.dypay.base.config.PayResponse
import com.ss.android.dypay.bean.PayRequestInfo
import com.ss.android.dypay.core.PayConfig
import com.ss.android.dypay.core.PayTask
import com.ss.android.dypay.utils.AwemeHelper
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.utils.DyActivityResultMonitor
import com.ss.android.dypay.utils.JsonUtils
import com.ss.android.dypay.utils.PayResultListener
import com.ss.android.dypay.utils.PopupCountDownTimer
import com.ss.android.dypay.views.ConfirmAction
import com.ss.android.dypay.views.LoadingView
import com.ss.android.dypay.views.TitleBinder
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class DyPayEntranceActivity : BaseActivity() {

    companion object {
        /**
         * Process-wide preferred variant: set to 1 or 2 after a 201 or 202 result and read by the
         * next initData to prefer AWEME_LITE_AVAILABLE or AWEME_HOTSOON_AVAILABLE over
         * AWEME_AVAILABLE.
         */
        var loginOptType = 0
        var payType: String? = ""

        val schemeResolver = SchemeResolver()

        /**
         * A non-empty PayConfig.sdkScheme wins; otherwise the scheme comes from payType.
         * fillIntentExtras calls the resolver directly and does not go through this method.
         */
        fun getDefaultScheme(): String = PayConfig.sdkScheme.ifEmpty { schemeResolver.resolve() }

        /**
         * Called just before each launch: any earlier PopupCountDownTimer on the listener is
         * cancelled first, so that only one runs per launch, and the state and count are reset.
         */
        fun startPayFlow(activity: DyPayEntranceActivity, triggerFrom: String) {
            AnalyticsLogger.report(JSONObject().apply {
                put("from", "dypaysdk_entrance_activity_start_pay")
            })
            activity.payResultListener?.let { listener ->
                listener.timer?.cancel()
                listener.state = "CALLING"
                listener.count = 0
                val timer = PopupCountDownTimer(listener, triggerFrom, listener.startMillis, listener.remainingMillis)
                listener.timer = timer
                timer.start()
            }
            JsonUtils.clearResources(activity)
        }
    }

    var loadingView: LoadingView? = null
    /**
     * Started by launchAweme when a loading view is shown. It is cancelled by cancelLoading, by a
     * login_opt relaunch, and whenever a new one replaces it.
     */
    var timeoutTimer: CountDownTimer? = null
    var instrumentation: Instrumentation? = null
    /**
     * Non-null once registered on API 34+. It blocks a second registration, and onDestroy uses it
     * to remove the monitor.
     */
    var resultMonitor: DyActivityResultMonitor? = null
    var payResultListener: PayResultListener? = null
    /**
     * Set by any onActivityResult. When it is still false in onDestroy, the activity reports that
     * it ended without a result.
     */
    var resultReceived = false
    /**
     * One-shot flag: the next RESULT_CANCELED for request 2000 is swallowed and the flag is
     * cleared.
     */
    var ignoreCancel = false
    /**
     * Counts cancels that take the retry path. The first cancel resubmits the order; the second
     * and later ones open the H5 fallback.
     */
    var backCount = 0
    /**
     * Set in initData and used as the base of the back-press blocking window.
     */
    var startTime: Long = 0
    /**
     * The incoming payInfo JSON with start_time added. It is sent verbatim in every launch URI and
     * to the H5 page.
     */
    var payInfo = ""
    @Volatile
    var failParams: Map<String, String>? = null
    var targetIntentFailed = false
    /**
     * Supplies partnerId and appId, which key every PayManager lookup in getPayResponse, and
     * prepayId for order resubmission.
     */
    var payRequest = PayRequestInfo()

    override fun getLayoutId(): Int = R.layout.dypay_activity_entrance_layout

    override fun getStatusBarColor(): Int = resources.getColor(R.color.dypay_color_trans)

    override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsLogger.log("DyPayEntranceActivity_onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun initData(bundle: Bundle?) {
        // historyTime is the caller's launch timestamp. Without the extra it is 0, so the reported
        // duration equals startTime itself.
        startTime = System.currentTimeMillis()
        val historyTime = intent?.getLongExtra("startTime", 0L) ?: 0L

        // A missing extra is treated as an empty string and handed to JsonUtils.parseJson. The
        // stored string always has start_time added.
        payInfo = (intent?.getStringExtra("payInfo") ?: "").let { raw ->
            JsonUtils.parseJson(raw).put("start_time", startTime).toString()
        }

        val payJson = JsonUtils.parseJson(payInfo)
        payRequest = PayRequestInfo().apply {
            appId = payJson.optString("appid")
            partnerId = payJson.optString("partnerid")
            prepayId = payJson.optString("prepayid")
        }
        payJson.optString("package")
        payJson.optString("noncestr")
        payJson.optString("timestamp")
        payJson.optString("sign")
        payJson.optString("pre_entrustweb_id")

        // Created before the restore check, so a restored instance still has a listener for the
        // dispatches in onActivityResult and onDestroy.
        payResultListener = PayResultListener(getPayResponse())

        // On restore nothing is relaunched; the pending result from the first launch arrives
        // through onActivityResult.
        if (bundle != null) {
            AnalyticsLogger.report(JSONObject().apply {
                put("from", "dypaysdk_entrance_activity_restore")
            })
            return
        }

        // Upgrades AWEME_AVAILABLE to a variant only when loginOptType asks for it and that
        // variant's package and scheme are usable. Every other initial value passes through
        // unchanged.
        val availability = AwemeHelper.getAwemeAvailability(this).let { initial ->
            when {
                initial == AwemeHelper.AwemeAvailability.AWEME_AVAILABLE && loginOptType == 1
                        && AwemeHelper.isAppUsable(this, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null) ->
                    AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE

                initial == AwemeHelper.AwemeAvailability.AWEME_AVAILABLE && loginOptType == 2
                        && AwemeHelper.isAppUsable(this, "com.ss.android.ugc.live", "dypay8663://dypay/cashier", null) ->
                    AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE

                else -> {
                    val response = getPayResponse()
                    // Example: with optType 2, lite usable, the main provider returning "0" and
                    // the lite provider "1", the result is AWEME_LITE_AVAILABLE. If either
                    // provider gives null (absent, empty or failing), the value stays
                    // AWEME_AVAILABLE.
                    if (response?.optType == 2
                        && initial == AwemeHelper.AwemeAvailability.AWEME_AVAILABLE
                        && AwemeHelper.isAppUsable(this, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null)
                        && queryLoginStatus("com.ss.android.ugc.aweme.cjpay.loginstatus.provider") == false
                        && queryLoginStatus("com.ss.android.ugc.aweme.lite.cjpay.loginstatus.provider") == true
                    ) {
                        AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE
                    } else {
                        initial
                    }
                }
            }
        }

        // Any available variant is launched. Every other value shows the loading view and submits
        // the order, and PayActionLambda takes over from there.
        when (availability) {
            AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE,
            AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE,
            AwemeHelper.AwemeAvailability.AWEME_AVAILABLE -> {
                val evokeUrl = JsonUtils.parseJson(payInfo).optString("evoke_url")
                if (evokeUrl.isNotEmpty()) {
                    AnalyticsLogger.log("\u5c1d\u8bd5\u6253\u5f00url\u94fe\u63a5")
                    // Handler() binds to the current thread's looper, so OpenUrlTask runs only
                    // after initData has returned.
                    Handler().post(OpenUrlTask(this, evokeUrl, availability))
                } else {
                    launchAweme(availability, "")
                }
            }

            else -> {
                val loading = buildLoadingView()
                loading.show()
                val req = payRequest
                PayManager.submitOrder(
                    this,
                    PayOrderRequest(req.partnerId, req.appId, req.prepayId),
                    false,
                    PayActionLambda(this, loading)
                )
            }
        }
        // Sent on every non-restore path, after the launch or order submission has been started.
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "dypaysdk_entrance_activity_create")
            put("duration", startTime - historyTime)
        })
    }

    /**
     * Called on each branch of the loading decision so the launch-to-loading latency is always
     * reported.
     */
    fun reportInitLoading(launchStart: Long) {
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "dypaysdk_entrance_activity_init_loading")
            put("duration", System.currentTimeMillis() - launchStart)
        })
    }

    fun launchAweme(availability: AwemeHelper.AwemeAvailability, from: String) {
        // A login_opt relaunch stops the previous attempt's timer even when the branch below shows
        // no loading.
        if (from == "login_opt") {
            timeoutTimer?.cancel()
        }
        val launchStart = System.currentTimeMillis()
        // The showLoading extra defaults to true; loading is skipped only when the caller passes
        // false.
        if (!(intent?.getBooleanExtra("showLoading", true) ?: true)) {
            reportInitLoading(launchStart)
        } else {
            val probe = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("ttcjpay://dypay/loading")
            }
            // An implicit probe: if no installed app handles the loading URI, no loading view or
            // timer is used.
            if (probe.resolveActivity(packageManager) == null) {
                reportInitLoading(launchStart)
            } else {
                val response = getPayResponse()
                // Example: timeout.seconds 5 gives 5000 ms; 0, a negative value or a missing
                // timeout gives 30000 ms.
                val timeoutMs = response?.timeout?.let { timeout ->
                    val secs = timeout.seconds
                    if (secs > 0) secs * 1000L else 30000L
                } ?: 30000L

                timeoutTimer?.cancel()
                timeoutTimer = LoadingTimeoutTimer(this, timeoutMs, timeoutMs, 500L).also { it.start() }

                // A login_opt relaunch keeps a loading view that is still showing, because
                // onActivityResult skipped cancelLoading for 201/202. Any other call replaces the
                // loading view with a fresh one.
                if (from != "login_opt" || loadingView?.isShowing() != true) {
                    if (loadingView != null) {
                        cancelLoading()
                    }
                    buildLoadingView().also {
                        it.show()
                        loadingView = it
                    }
                }
                reportInitLoading(launchStart)
            }
        }

        AnalyticsLogger.report("out_wallet_cashier_out_to_in", JSONObject().apply {
            put("trigger_from", from)
        })

        val response = getPayResponse()
        val actionInfo = response?.actionInfo

        // Registered at most once per instance, because resultMonitor is non-null afterwards. If
        // the reflection below fails, the monitor is created but never added, and later launches
        // do not retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            && actionInfo != null && actionInfo.monitorActivityResult && resultMonitor == null
        ) {
            val monitor = DyActivityResultMonitor(MonitorStartCallback(this, from))
            resultMonitor = monitor
            if (instrumentation == null) {
                // The activity's Instrumentation is only reachable through reflection.
                instrumentation = try {
                    val field = Activity::class.java.getDeclaredField("mInstrumentation")
                    field.isAccessible = true
                    field.get(this) as? Instrumentation
                } catch (e: Throwable) {
                    null
                }
            }
            instrumentation?.addMonitor(monitor)
        }

        // Without actionInfo the defaults pick intent type 1, the explicit component intent.
        val useOpt = actionInfo?.useOpt ?: false
        val useAwemeIntent = actionInfo?.useAwemeIntent ?: true

        var intent: Intent
        var intentType = 1

        // Type 1 is the explicit intent, changed per device: the first two device checks switch
        // its action to SEND, and the brand check wraps it in an untitled chooser. Type 2 is the
        // same explicit intent left as built, and type 3 is an implicit VIEW of the scheme URI.
        if (useAwemeIntent) {
            intent = buildAwemeIntent(response, availability)
            val isOptCall: Int
            when {
                DeviceUtils.isHonor() -> {
                    intent.action = Intent.ACTION_SEND
                    isOptCall = 1
                }

                DeviceUtils.isOppo() || DeviceUtils.isOnePlus() -> {
                    intent.action = Intent.ACTION_SEND
                    isOptCall = 1
                }

                Build.BRAND?.lowercase(Locale.getDefault()) == "xiaomi" -> {
                    intent = Intent.createChooser(intent, "")
                    isOptCall = 1
                }

                else -> {
                    isOptCall = 0
                }
            }
            AnalyticsContext.current?.eventParams?.put("is_opt_call", isOptCall)
        } else if (useOpt) {
            intentType = 2
            intent = buildAwemeIntent(response, availability)
        } else {
            intentType = 3
            intent = Intent(Intent.ACTION_VIEW)
            fillIntentExtras(intent, response, availability)
        }

        AnalyticsContext.current?.eventParams?.put("intent_type", intentType)
        // Runs before the activity is started so the popup timer already counts when the target
        // app opens.
        startPayFlow(this, from)
        // Request code 2000 is the code that onActivityResult treats as the target app's result.
        JsonUtils.startActivityForResultSafely(
            this,
            intent,
            2000,
            ShowErrorLambda(this, from),
            TargetIntentFailLambda(this, response, availability, from),
            LaunchDetectLambda(this, response, availability)
        )
    }

    fun buildAwemeIntent(response: PayResponse?, availability: AwemeHelper.AwemeAvailability): Intent {
        // AWEME_AVAILABLE and any value other than the two variants target the default package.
        // The same router activity name is used in all three packages.
        val pkg = when (availability) {
            AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE -> "com.ss.android.ugc.aweme.lite"
            AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE -> "com.ss.android.ugc.live"
            else -> "com.ss.android.ugc.aweme"
        }
        return Intent().apply {
            component = ComponentName(pkg, "com.ss.android.ugc.aweme.cjpay.DyPayRooterActivity")
            fillIntentExtras(this, response, availability)
        }
    }

    fun fillIntentExtras(startIntent: Intent, response: PayResponse?, availability: AwemeHelper.AwemeAvailability) {
        val query = "?payInfo=$payInfo"
        startIntent.data = Uri.parse(when (availability) {
            AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE -> "ttcjpay://dypay/awemelite" + query
            AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE -> "dypay8663://dypay/cashier" + query
            else -> schemeResolver.resolve() + query
        })

        // Receivers are passed through a Parcel so the target app only sees a plain ResultReceiver.
        val callback = HideLoadingReceiver()
        // A weak reference, so the callback held by the other process does not keep a finished
        // activity alive.
        callback.activityRef = WeakReference(this)
        val parcel = Parcel.obtain()
        callback.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The copy is a plain ResultReceiver whose send() is forwarded through its binder to the
        // original receiver in this process. The target app therefore never has to load the
        // subclass.
        val hideReceiver = ResultReceiver.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        startIntent.putExtra("hide_loading_callback", hideReceiver)

        val bridge = EntranceResultReceiver(this)
        val bridgeParcel = Parcel.obtain()
        bridge.writeToParcel(bridgeParcel, 0)
        bridgeParcel.setDataPosition(0)
        val bridgeReceiver = ResultReceiver.CREATOR.createFromParcel(bridgeParcel)
        bridgeParcel.recycle()
        startIntent.putExtra("open_dy_callback", bridgeReceiver)

        // Only optType 1 advertises login_opt support. Only then can the target app answer with
        // 201/202 relaunch codes.
        startIntent.putExtra("support_login_opt", if (response?.optType == 1) "1" else "0")

        startIntent.putExtras(Bundle().apply {
            val eventJson = JSONObject()
            // Event names are keyed by position. Example: two names become {"0": first, "1":
            // second}.
            AnalyticsLogger.eventNames?.forEachIndexed { index, name ->
                index.toString().let { key ->
                    try {
                        eventJson.put(key, name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            putString("eventList", eventJson.toString())
            putString("cj_biz_tag", response?.bizTag())
        })

        AnalyticsContext.current?.let { ctx ->
            startIntent.putExtras(Bundle().apply {
                putString("clientSessionId", ctx.clientSessionId)
                putString("cjAppId", ctx.cjAppId)
                putString("cjSource", ctx.cjSource)
                putString("merchantId", ctx.merchantId)
                putLong("baselineTime", ctx.baselineTime)
                ctx.eventParams?.let { params ->
                    putBundle("eventParams", Bundle().apply {
                        // Null values are dropped. Any type outside the six handled is sent as a
                        // string naming its class, so the Bundle holds only simple types.
                        params.forEach { (key, value) ->
                            when (value) {
                                null -> {}
                                is Boolean -> putBoolean(key, value)
                                is String -> putString(key, value)
                                is Int -> putInt(key, value)
                                is Long -> putLong(key, value)
                                is Double -> putDouble(key, value)
                                is Float -> putFloat(key, value)
                                else -> putString(key, "Type not supported: ${value.javaClass.name}")
                            }
                        }
                    })
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatched first on every result, whatever its code.
        payResultListener?.dispatch("ON_ACTIVITY_RESULT_CANCEL", null)
        resultReceived = true
        var isLoginOptRelaunch = false
        // Codes 201 and 202 mean a relaunch of another variant follows, so the loading view is
        // kept for it.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000 && data != null) {
            val code = data.getStringExtra("resultCode")
            if (code != null) {
                isLoginOptRelaunch = code == "201" || code == "202"
            }
        }
        if (!isLoginOptRelaunch) {
            cancelLoading()
        }
        super.onActivityResult(requestCode, resultCode, data)

        // When actionInfo exists with closeOnCancel false, this block is skipped. The cancel then
        // falls through to the final else and finishes with code "1".
        if (requestCode == 2000 && resultCode == Activity.RESULT_CANCELED) {
            if (ignoreCancel) {
                ignoreCancel = false
                return
            }
            AnalyticsLogger.report("out_wallet_cashier_pop_cancel", JSONObject())
            val response = getPayResponse()
            val actionInfo = response?.actionInfo
            if (response == null || actionInfo == null || actionInfo.closeOnCancel) {
                backCount++
                AnalyticsLogger.log("onActivityResult_try_continue_pay")
                // Example: the first cancel makes backCount 1 and resubmits with scene
                // try_continue_pay. A second cancel makes it 2 and opens the H5 page.
                if (backCount > 1) {
                    openH5Fallback(getPayResponse(), "try_continue_pay")
                } else {
                    val loading = buildLoadingView()
                    loading.show()
                    val req = payRequest
                    PayManager.submitOrder(
                        this,
                        PayOrderRequest(req.partnerId, req.appId, req.prepayId).apply {
                            scene = "try_continue_pay"
                        },
                        false,
                        RetryPayLambda(this, "try_continue_pay", loading)
                    )
                }
                return
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2000 -> {
                    if (data != null) {
                        // A missing resultCode is reported as "2".
                        val code = data.getStringExtra("resultCode") ?: "2"
                        when (code) {
                            "201" -> {
                                launchAweme(AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE, "login_opt")
                                // The new preference is stored after the relaunch, so it shapes
                                // the next initData rather than this launch.
                                loginOptType = 1
                                return
                            }

                            "202" -> {
                                launchAweme(AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE, "login_opt")
                                loginOptType = 2
                                return
                            }
                        }
                        finishWithResult(
                            code,
                            data.getStringExtra("errorMsg") ?: "unknown",
                            data.getStringExtra("extraParams") ?: ""
                        )
                    } else {
                        AnalyticsLogger.log("onActivityPayResult_intent_null")
                    }
                }

                1000 -> {
                    if (data != null) {
                        // Result 1 relaunches with the main variant; any other value, including a
                        // missing extra (-1), finishes with code "1".
                        val downloadResult = data.getIntExtra("result", -1)
                        if (downloadResult == 1) {
                            launchAweme(AwemeHelper.AwemeAvailability.AWEME_AVAILABLE, "native_download")
                        } else {
                            finishWithResult("1", getString(R.string.dypay_uninstall_douyin), "")
                        }
                    }
                }

                3000 -> {
                    if (data != null) {
                        val code = data.getIntExtra("code", -1)
                        when (code) {
                            101 -> {
                                AnalyticsLogger.log("onActivityH5Result_continue_pay")
                                // Availability is checked afresh, since it may have changed while
                                // the H5 page was open.
                                launchAweme(AwemeHelper.getAwemeAvailability(this), "h5")
                            }
                            // Only these codes end the flow. Any other code, or a null data,
                            // leaves the activity open without a callback.
                            100, 0, 1, 2, 3 -> {
                                finishWithResult(
                                    code.toString(),
                                    data.getStringExtra("msg") ?: "unknown",
                                    data.getStringExtra("extra") ?: ""
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Any non-OK result not handled above, whatever the request code, reports a cancel.
            finishWithResult("1", getString(R.string.dypay_cancel_pay), "")
        }
    }

    fun openH5Fallback(response: PayResponse?, from: String) {
        // Only fallback type 1 with a non-empty URL opens the page. A missing fallbackInfo counts
        // as type 1 with no URL, so it finishes with cancel.
        val actionType = response?.fallbackInfo?.type ?: 1
        val url = response?.fallbackInfo?.url ?: ""
        if (actionType == 1 && url.length > 0) {
            AnalyticsLogger.log("open_h5_when_popup_cancel")
            var finalPayInfo = payInfo
            val failedParams = failParams
            try {
                val json = JSONObject(payInfo)
                // For outer_bdpay, the H5 page receives the token JSON with sign added in place of
                // payInfo. If the token does not parse, the JSONException leaves payInfo
                // unchanged.
                if (json.optString("pay_source") == "outer_bdpay") {
                    val tokenJson = JSONObject(json.optString("token"))
                    val sign = json.optString("sign")
                    if (sign.isNotEmpty()) {
                        try {
                            tokenJson.put("sign", sign)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (tokenJson.toString().length > 0) {
                        finalPayInfo = tokenJson.toString()
                    }
                }
            } catch (e: JSONException) {
            }

            var sdkExt = ""
            try {
                sdkExt = JSONObject(payInfo).optString("sdk_ext")
            } catch (e: JSONException) {
            }

            val intent = Intent(this, DyPayH5Activity::class.java).apply {
                putExtra("url", url)
                putExtra("payInfo", finalPayInfo)
                putExtra("scene", from)
                if (failedParams != null) {
                    putExtra("fail_reason", JsonUtils.fromMap(failedParams).toString())
                }
                putExtra("sdk_ext", sdkExt)
            }
            // Request code 3000 brings the page's answer back to the 3000 branch of
            // onActivityResult.
            JsonUtils.startActivityForResultSafely(this, intent, 3000, null, H5ContinuePayFailReporter, null)
        } else {
            finishWithResult("1", getString(R.string.dypay_cancel_pay), "")
        }
    }

    override fun onDestroy() {
        if (!resultReceived) {
            AnalyticsLogger.report(JSONObject().apply {
                put("from", "finished without trigger result")
            })
        }
        payResultListener?.dispatch("ACTIVITY_DESTROY_CANCEL", null)
        // These are shared static values, reset here so that the next payment does not inherit
        // this one's scheme, payload or timestamp.
        PayConfig.sdkScheme = ""
        PayConfig.pendingPayInfo = null
        AwemeHelper.marketDyScheme = ""
        PayTask.lastPayTime = 0L
        // The process-wide instrumentation must not keep this activity through its monitor.
        resultMonitor?.let { instrumentation?.removeMonitor(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is ignored while the loading view is showing.
        if (loadingView?.isShowing() == true) return
        val response = getPayResponse()
        if (response?.actionInfo?.disableBackPressed == true) {
            // Example: with timeout.seconds 10, back is ignored for the first 10000 ms after
            // startTime and works normally after that. A missing or non-positive timeout uses
            // 30000 ms.
            val timeoutMillis = response.timeout?.seconds?.toLong()?.takeIf { it > 0 }?.let { it * 1000 } ?: 30000L
            if (System.currentTimeMillis() - startTime < timeoutMillis) {
                AnalyticsLogger.report(JSONObject().apply {
                    put("from", "hit disable backPressed")
                })
                return
            }
        }
        super.onBackPressed()
        AnalyticsLogger.log("onBackPressed_executed")
    }

    fun getPayResponse(): PayResponse? {
        val req = payRequest
        // Looked up fresh on each call, keyed by partnerId and appId, so callers always see
        // PayManager's current response.
        return PayManager.queryResponse(req.partnerId, req.appId)
    }

    fun buildLoadingView(): LoadingView {
        val response = getPayResponse()
        // Prefers the activity held by ActivityHolder as the view's context. The returned view is
        // not shown yet; callers call show().
        val loading = LoadingView(ActivityHolder.activityRef?.get() ?: this)
        val buttonText = response?.timeout?.buttonText
        val detail = response?.timeout?.detail
        loading.titleView?.let { titleView ->
            titleView.text = buttonText?.takeIf { it.isNotEmpty() }
                ?: loading.contextRef.get()?.resources?.getString(R.string.dypay_dy_pay)
        }
        if (detail.isNullOrEmpty()) {
            loading.setSubtitleVisible(false)
            loading.subtitleView?.visibility = View.GONE
        } else {
            loading.setSubtitleVisible(true)
            loading.subtitleView?.visibility = View.VISIBLE
            loading.subtitleView?.text = detail
        }
        val title = response?.timeout?.title
        val hint = response?.timeout?.hint
        val binder = TitleBinder(loading, title)
        // Below API 28, or when there is no hint, the title is bound at once. Otherwise a
        // UiHandlerTask is posted that carries the hint and ConfirmAction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || hint.isNullOrEmpty()) {
            binder.invoke()
        } else {
            val confirm = ConfirmAction(loading, binder)
            val ref = Ref.ObjectRef<Any?>()
            ref.element = null
            try {
                UiHandler.handler.post(UiHandlerTask(ref, hint, confirm))
                return loading
            } catch (e: Throwable) {
            }
            // Reached only if posting threw; the confirm action then runs synchronously with a
            // null argument.
            confirm.invoke(null)
        }
        return loading
    }

    fun cancelLoading() {
        // Acts only while the view is showing. With no visible loading view, a running
        // timeoutTimer is left alone.
        if (loadingView?.isShowing() == true) {
            loadingView?.dismiss()
            loadingView = null
            timeoutTimer?.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AnalyticsLogger.log("entranceActivity_onSaveInstanceState")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AnalyticsLogger.log("entranceActivity_onRestoreInstanceState")
    }

    override fun onPause() {
        super.onPause()
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "entranceActivity onPause")
        })
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "entranceActivity onResume")
        })
    }

    override fun onStop() {
        super.onStop()
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "entranceActivity onStop")
        })
    }

    fun finishWithResult(code: String, message: String, extra: String = "") {
        PayConfig.resultCallback?.onResult(mapOf(
            "resultCode" to code,
            "errorMsg" to message,
            "extraParams" to extra
        ))
        // Cleared after the first delivery, so a later finishWithResult finds no callback unless
        // one is set again.
        PayConfig.resultCallback = null
        finish()
        JsonUtils.clearResources(this)
    }

    /** Ends the flow with the result, shown in a toast. */
    fun showResult(code: String, message: String, extra: String = "") {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finishWithResult(code, message, extra)
    }

    /** A page could not be started because this one is already finishing. */
    fun showError(from: String) {
        AnalyticsLogger.logError("start activity while finishing, from $from")
        // Reported with code "2" and the system-error string.
        showResult("2", getString(R.string.dypay_system_error))
    }

    /** After the resubmitted order: back to the Douyin app when it is there, else the H5 fallback. */
    fun retryPay(response: PayResponse?, from: String) {
        val availability = AwemeHelper.getAwemeAvailability(this)
        // The given from becomes the H5 page's scene extra, or the trigger_from of the relaunch.
        if (availability == AwemeHelper.AwemeAvailability.UNAVAILABLE) {
            openH5Fallback(response, from)
        } else {
            launchAweme(availability, from)
        }
    }

    /** The default intent: an implicit VIEW of the entrance scheme, tried when the target intent fails. */
    fun buildTargetIntent(response: PayResponse?, availability: AwemeHelper.AwemeAvailability): Intent =
        Intent(Intent.ACTION_VIEW).also { fillIntentExtras(it, response, availability) }

    fun queryLoginStatus(authority: String): Boolean? {
        return try {
            // The provider's first row and first column hold "1" or "0". Any other value, an
            // absent provider, an empty cursor or a thrown error all yield null.
            val uri = Uri.parse("content://$authority")
            val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
            cursor?.moveToFirst()
            val status = cursor?.getString(0)
            cursor?.close()
            when (status) {
                "1" -> true
                "0" -> false
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
    }

    class SchemeResolver {
        fun resolve(): String = when (payType) {
            "sign_and_pay" -> "ttcjpay://dypay/sign"
            "" -> "ttcjpay://dypay/cashier"
            else -> "dypay://aweme"
        }
    }
}
