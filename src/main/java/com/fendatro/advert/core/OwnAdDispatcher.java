/*
 * Fetches in-house ad material per slot on a worker thread, hands it to the main thread and caches
 * it by WzAdParams. loadReward and getAdData only report whether material came back. show consumes
 * cached material or fetches it first, and showDialog renders it, reports show and close, then
 * preloads the same slot. context holds the last Activity passed in and is used for the dialog and
 * resource lookups.
 */
package com.fendatro.advert.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 自有广告：素材从广告服务器 /ad/own 拉取，在自己的弹窗中展示；点关闭得到奖励，返回键跳过则没有奖励
 */
public class OwnAdDispatcher extends WzAdDispatcher {
    private static OwnAdDispatcher instance;
    private static final int NO_AD_CODE = 40001;
    private static final String NO_AD_MSG = "no own ad";

    private Activity context;
    /**
     * Written only inside main-thread posts and never with null, so a failed fetch leaves an older
     * entry in place. WzAdParams keeps Object's equals, so only the same instance finds its
     * material.
     */
    private final Map<WzAdParams, JSONObject> materials = new HashMap<>();
    /**
     * Main-looper handler, so listener calls and map writes run on the UI thread whatever thread
     * fetch runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface MaterialCallback {
        void onMaterial(JSONObject material);
    }

    public static synchronized OwnAdDispatcher getInstance() {
        if (instance == null) {
            instance = new OwnAdDispatcher();
        }
        return instance;
    }

    public void setContext(Activity activity) {
        context = activity;
    }

    private void fetch(final WzAdParams params, final MaterialCallback callback) {
        new Thread(() -> {
            // A blocking network call, hence the separate thread. A null result counts as no ad.
            final JSONObject material = AdHolder.getInstance().getAppParamsHolder()
                    .get("/ad/own", "site_id", params.getSiteId(), "code_id", params.getCodeId());
            mainHandler.post(() -> {
                if (material != null) {
                    materials.put(params, material);
                }
                callback.onMaterial(material);
            });
        }).start();
    }

    public void loadReward(Activity activity, final WzAdParams params, String ad_life_id) {
        context = activity;
        // Loading is signalled before the fetch starts, so the listener sees loading and then
        // either loaded or failed.
        adLoadListener.onAdLoading(params);
        fetch(params, material -> {
            if (material != null) {
                adLoadListener.onAdLoaded(params);
            } else {
                adLoadListener.onAdLoadFail(params, NO_AD_CODE, NO_AD_MSG);
            }
        });
    }

    @Override
    public void getAdData() {
        // Uses the slot AdParamsHolder marks as shown at call time, not one passed in.
        final WzAdParams params = AdHolder.getInstance().getAdParamsHolder().getShowedAdParam();
        fetch(params, material -> {
            if (material != null) {
                adDataListener.onAdData(params);
            } else {
                adDataListener.onAdDataFail(params, NO_AD_CODE, NO_AD_MSG);
            }
        });
    }

    public void show(Activity activity, final WzAdParams params) {
        context = activity;
        // remove makes material single use: showing the same slot twice fetches again for the
        // second show.
        JSONObject material = materials.remove(params);
        if (material != null) {
            showDialog(params, material);
            return;
        }
        // With no cached material, fetch it and then call show again, which now finds it. Example:
        // the preload failed, so show fetches, the post stores the material, and the second show
        // removes it and opens the dialog.
        fetch(params, m -> {
            if (m == null) {
                adShowListener.onAdShowError(params, NO_AD_CODE, NO_AD_MSG);
            } else {
                show(context, params);
            }
        });
    }

    private int id(String name, String type) {
        // Looks up layouts and ids by name in the host package, so the host app must ship those
        // resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void showDialog(final WzAdParams params, JSONObject material) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(id("fendatro_own_ad", "layout"));
        ((TextView) dialog.findViewById(id("fendatro_own_ad_title", "id"))).setText(material.optString("title"));
        ((TextView) dialog.findViewById(id("fendatro_own_ad_desc", "id"))).setText(material.optString("desc"));
        // A one-element array, so the click lambda can set the flag that the dismiss listener
        // reads later.
        final boolean[] reward = {false};
        // Only this button earns the reward; every other dismissal leaves the flag false.
        dialog.findViewById(id("fendatro_own_ad_close", "id")).setOnClickListener(v -> {
            reward[0] = true;
            dialog.dismiss();
        });
        // Runs once for every way the dialog closes, so each dialog reports exactly one close.
        dialog.setOnDismissListener(d -> {
            adShowListener.onAdClose(params, reward[0]);
            // 为下一次展示预加载
            loadReward(context, params, "");
        });
        dialog.show();
        adShowListener.onAdShow(params);
    }
}
