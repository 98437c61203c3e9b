/*
 * A mutable holder for a payment's ids, each empty until set.
 */
package com.ss.android.dypay.bean

class PayRequestInfo {
    var appId = ""
    var partnerId = ""
    var prepayId = ""
}
