/*
 * Parses a raw reply into the given BaseData subclass with Gson. ret 1 goes to onNext; any other
 * ret, a parse failure or a network error goes to onFail, which by default toasts the message
 * through BaseInfo.gContext.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.google.gson.Gson;

/**
 * Parses the reply into the bean class it was given: onNext when the server says ret 1, else onFail,
 * which shows the server's message to the player.
 */
public abstract class CallBackAdapter<T extends BaseData> implements Callback {
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    public CallBackAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    /**
     * Override to handle failures without the default toast; ret is -1 for parse and network
     * errors.
     */
    protected void onFail(int ret, String msg) {
        ToastUtils.toastShow(BaseInfo.gContext, msg);
    }

    @Override
    public void onSuccess(String body) {
        T t;
        try {
            t = GSON.fromJson(body, clazz);
        } catch (Exception e) {
            Log.e("bad reply " + body);
            onFail(-1, "数据解析错误");
            return;
        }
        // Gson gives null for an empty body, which ends here as a parse error.
        if (t != null && t.getRet() == 1) {
            onNext(t);
        } else {
            onFail(t == null ? -1 : t.getRet(), t == null ? "数据解析错误" : t.getMsg());
        }
    }

    @Override
    public void onError(String msg) {
        onFail(-1, "网络异常，请稍后重试");
    }
}
