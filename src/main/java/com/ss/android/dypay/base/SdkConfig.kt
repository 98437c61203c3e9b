/*
 * Supplies the did field that PayManager puts in each order body.
 */
package com.ss.android.dypay.base

import java.util.UUID

object SdkConfig {
    // Device identifiers are not collected, so the id is made once per process.
    private val id by lazy { UUID.randomUUID().toString() }

    fun getDeviceId(): String = id
}
