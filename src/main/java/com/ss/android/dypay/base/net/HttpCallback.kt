package com.ss.android.dypay.base.net

interface HttpCallback {
    fun onSuccess(str: String)
    fun onFailure(msg: String)
}
