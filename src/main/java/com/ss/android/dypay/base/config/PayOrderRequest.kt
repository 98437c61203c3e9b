/*
 * The ids PayManager.submitOrder sends; scene stays empty unless set before submitting.
 */
package com.ss.android.dypay.base.config

class PayOrderRequest(
    val partnerId: String,
    val appId: String,
    val prepayId: String,
) {
    var scene = ""
}
