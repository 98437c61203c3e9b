/*
 * Fills AppParamsHolder's key, url and package synchronously. It then requests the init config on
 * a new thread and wraps the JSON in InitBean.
 */
package com.fendatro.media.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.media.utils.MetaData;

import org.json.JSONObject;

/**
 * 从广告服务器 /ad/init 拉取本应用的广告配置。appKey和服务器地址取自清单meta-data
 * FENDATRO_AD_APP_KEY、FENDATRO_AD_URL。结果在主线程回调，失败时为null。
 */
public class WzAdInitHelper {
    public interface IInitCallback {
        void onInitFinish(InitBean initBean);
    }

    public void init(final AppParamsHolder appParamsHolder, final IInitCallback callback) {
        // ContextHolder must already hold a context; it is used directly for the meta-data reads
        // and the package name.
        Context context = ContextHolder.getContext();
        appParamsHolder.set(MetaData.getStringFromMateData(context, "FENDATRO_AD_APP_KEY"),
                MetaData.getStringFromMateData(context, "FENDATRO_AD_URL"), context.getPackageName());
        // The set above finishes before the thread starts, so the request sees the values just
        // read.
        new Thread(() -> {
            final JSONObject data = appParamsHolder.get("/ad/init", "package", appParamsHolder.getPackageName());
            // A new main-looper Handler is made per call, so the callback never runs on the worker
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinish(data == null ? null : new InitBean(data)));
        }).start();
    }
}
