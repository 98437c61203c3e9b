// Stand-in for the MixTop channel's sign-in and billing SDK (com.aggregation.embedded), which is not
// served: only the members MixTopSDK calls.
package com.aggregation.embedded.callback;

import com.aggregation.embedded.pa.business.LoginResult;

public interface LoginCallBack {
    void onLoginFinish(LoginResult loginResult);
}
