/*
 * The network call blocks, so the task must run off the UI thread, as PayManager does with a new
 * Thread. Connect and read each time out after ten seconds. Any status other than 200, such as
 * 201, is reported as "http" plus the code, and any exception as its text.
 */
package com.ss.android.dypay.base.net

import java.net.HttpURLConnection
import java.net.URL

/** Posts a JSON body to the url and hands the answer's body (HTTP 200) or the failure to the callback. */
class HttpPostTask(
    val url: String,
    val headers: Map<String, String>?,
    val body: String,
    val callback: HttpCallback,
) : Runnable {
    override fun run() {
        val answer = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Set after Content-Type, so a header of that name replaces the default.
            headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            conn.outputStream.use { it.write(body.toByteArray()) }
            val code = conn.responseCode
            if (code != 200) {
                callback.onFailure("http $code")
                return
            }
            conn.inputStream.use { String(it.readBytes()) }
        } catch (e: Exception) {
            callback.onFailure(e.toString())
            return
        }
        callback.onSuccess(answer)
    }
}
