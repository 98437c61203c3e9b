// Stand-in for the MixTop channel's sign-in and billing SDK (com.aggregation.embedded), which is not
// served: only the members MixTopSDK calls.
package com.aggregation.embedded.callback;

public interface CustomerServiceCallBack {
    void onFail(String errorMsg);

    void onSuccess(String url);
}
