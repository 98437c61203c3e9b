/*
 * Each part is built only when its object is present in data, so a missing block leaves that
 * property null. Missing fields inside a block take the opt defaults: an action_info of {} gives
 * type 1, an empty url, and useAwemeIntent and closeOnCancel true.
 */
package com.ss.android.dypay.base.config

import org.json.JSONObject

/** The pay server's answer to an order: what to open, the fallback, the loading's timeout and texts. */
class PayResponse(data: JSONObject) {
    class ActionInfo(j: JSONObject) {
        /** 1 opens the url in the H5 page, or the install guide when there is none; others end as not installed. */
        val type = j.optInt("type", 1)
        val url = j.optString("url")
        val monitorActivityResult = j.optBoolean("monitor_activity_result")
        val useOpt = j.optBoolean("use_opt")
        val useAwemeIntent = j.optBoolean("use_aweme_intent", true)
        val closeOnCancel = j.optBoolean("close_on_cancel", true)
        val disableBackPressed = j.optBoolean("disable_back_pressed")
    }

    class FallbackInfo(j: JSONObject) {
        /**
         * Defaults to 1 when absent, like ActionInfo.type.
         */
        val type = j.optInt("type", 1)
        val url = j.optString("url")
    }

    class Timeout(j: JSONObject) {
        /**
         * Zero when absent; PayResultListener then waits 30 seconds.
         */
        val seconds = j.optInt("seconds")
        val buttonText = j.optString("button_text")
        val detail = j.optString("detail")
        val title = j.optString("title")
        val hint = j.optString("hint")
    }

    class Config(j: JSONObject) {
        val detectEnabled = j.optBoolean("detect_enabled")
    }

    val actionInfo = data.optJSONObject("action_info")?.let { ActionInfo(it) }
    val fallbackInfo = data.optJSONObject("fallback_info")?.let { FallbackInfo(it) }
    val timeout = data.optJSONObject("timeout")?.let { Timeout(it) }
    val config = data.optJSONObject("config")?.let { Config(it) }
    val optType = data.optInt("opt_type")
    /**
     * An empty string when absent, read only through bizTag().
     */
    private val bizTag = data.optString("biz_tag")

    fun bizTag(): String = bizTag
}
