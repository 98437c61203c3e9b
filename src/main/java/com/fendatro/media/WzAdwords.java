/*
 * Entry point of the rewarded-ad layer. A single instance, created by a static initialize call,
 * keeps one dispatcher per available ad source, fetches ad parameters from the server with
 * retries, and shows rewarded ads on request. Init goes through WzAdInitHelper, and its result
 * fills the shared AdParamsHolder, which later decides which dispatcher shows an ad. showAdwards
 * refuses to act while init has failed, while loading or showing is in progress, or when no ad
 * parameter is chosen. Within this class, isLoading and isShowing are only ever set to true; they
 * are cleared through the public setters.
 */
package com.fendatro.media;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;
import com.fendatro.advert.core.AdParamsMaker;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.connect.AdVertDataCallback;
import com.fendatro.media.connect.AdVertLoadCallback;
import com.fendatro.media.connect.AdVertShowCallback;
import com.fendatro.media.gromore.ChuanshanjiaDispatcher;
import com.fendatro.media.init.WzAdInitHelper;
import com.fendatro.media.tobid.ToBidDispatcher;
import com.fendatro.media.topon.TopOnDispatcher;
import com.fendatro.media.utils.Log;
import com.fendatro.media.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WzAdwords {
    private Activity activity;
    private AppParamsHolder appParamsHolder;
    private AdParamsHolder adParamsHolder;

    /**
     * Set by show() and cleared only through setShowing; while it is true, showAdwards refuses a
     * new request.
     */
    private boolean isShowing;
    private boolean isLoading;
    private boolean fobid;
    /**
     * Static guard shared by all initialize overloads.
     */
    private static boolean inited;

    /**
     * When true, the next showAdwards refetches ad data instead of showing; getAdData clears it.
     */
    private boolean lastActionFail;

    /**
     * Maps an ad-source key to its dispatcher. Only sources whose SDK class is present get an
     * entry, plus the own dispatcher under "fendatro_ad_own".
     */
    private Map<String, WzAdDispatcher> dispatcherBus = new HashMap<>();

    private static WzAdwords mInstance;

    private boolean initSuccess;
    private IInitCallback initCallback;
    private IWzAdwardCallback gameCallback;

    /**
     * Counts the retries made so far and is never reset, so at most MAX_RETRY_COUNT retries happen
     * over the instance's life.
     */
    private int initRetryCount = 0;

    private AdShowListener adShowListener;

    public WzAdwords(Activity activity, IInitCallback callback) {
        this.activity = activity;
        ContextHolder.init(activity.getApplication());
        this.initCallback = callback;
        appParamsHolder = AdHolder.getInstance().getAppParamsHolder();
        adParamsHolder = AdHolder.getInstance().getAdParamsHolder();

        // Each third-party dispatcher is registered only if its SDK class loads, so a missing SDK
        // leaves no key for that ad type.
        if (ThirdAdSupport.isThirdAdExist("chuanshanjia")) {
            dispatcherBus.put("chuanshanjia", ChuanshanjiaDispatcher.getInstance());
        }

        if (ThirdAdSupport.isThirdAdExist("top_on")) {
            dispatcherBus.put("top_on", TopOnDispatcher.getInstance());
        }

        if (ThirdAdSupport.isThirdAdExist("to_bid")) {
            dispatcherBus.put("to_bid", ToBidDispatcher.getInstance());
        }

        dispatcherBus.put("fendatro_ad_own", OwnAdDispatcher.getInstance());
        // The three listeners must exist before setDispatcherListener runs, because it hands these
        // same instances to every registered dispatcher.
        adShowListener = new AdVertShowCallback();
        adDataListener = new AdVertDataCallback();
        adLoadListener = new AdVertLoadCallback();
        setDispatcherListener();

    }

    private AdDataListener adDataListener;
    private AdLoadListener adLoadListener;

    private void setDispatcherListener() {
        Set<Map.Entry<String, WzAdDispatcher>> set = dispatcherBus.entrySet();
        Iterator<Map.Entry<String, WzAdDispatcher>> i = set.iterator();
        while (i.hasNext()) {
            Map.Entry<String, WzAdDispatcher> entry = i.next();
            WzAdDispatcher wzAdDispatcher = entry.getValue();
            wzAdDispatcher.setAdDataListener(adDataListener);
            wzAdDispatcher.setAdLoadListener(adLoadListener);
            wzAdDispatcher.setAdShowListener(adShowListener);
        }
    }

    public static void initialize(Activity activity, IInitCallback callback) {
        // inited is set before anything that can throw, so every later call returns at once,
        // whichever overload is used; only a deprecated call made before the host SDK's init
        // leaves it unset, so that it can be called again.
        if (inited) {
            return;
        }
        inited = true;
        if (mInstance == null) {
            mInstance = new WzAdwords(activity, callback);
        }
        mInstance.initSDK();
    }

    @Deprecated
    public static void initialize(Application context, IInitCallback callback) {
        if (inited) {
            return;
        }
        inited = true;
        if (mInstance == null) {
            Activity activity = null;
            try {
                // Reads the static field gContext by reflection without initializing its class
                // (the initialize flag is false); the activity stored there becomes this
                // instance's activity.
                Class<?> clz = Class.forName("com.fendatro.sdk.net.status.BaseInfo", false, context.getClassLoader());
                Field field = clz.getDeclaredField("gContext");
                field.setAccessible(true);
                activity = (Activity) field.get(null);
                if (activity == null) {
                    inited = false;
                    throw new RuntimeException("先调用丸子sdk初始化方法，再调用广告sdk初始化方法!");
                }
                mInstance = new WzAdwords(activity, callback);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        mInstance.initSDK();
    }

    @Deprecated
    public static void initialize(Application context) {
        // Passes no init callback, so nothing is notified when init finishes.
        initialize(context, null);
    }

    private WzAdInitHelper initHelper;

    private void initSDK() {
        // A new helper is made per initSDK call; retries reuse it through tryInitSDK.
        initHelper = new WzAdInitHelper();
        tryInitSDK();
    }

    private static final int MAX_RETRY_COUNT = 10;
    private static final long BASE_RETRY_DELAY = 1000;

    /**
     * Each attempt asks the helper for init data, and the callback then chooses between success,
     * another delayed attempt, or giving up.
     */
    private void tryInitSDK() {
        initHelper.init(appParamsHolder, new WzAdInitHelper.IInitCallback() {
            @Override
            public void onInitFinish(InitBean initBean) {
                if (initBean != null) {
                    AdParamsMaker adParamsMaker = new AdParamsMaker();
                    adParamsMaker.make(adParamsHolder, initBean);
                    // Init counts as a success only if the holder still has parameters after
                    // AdParamsMaker has processed the response.
                    initSuccess = !adParamsHolder.isEmpty();
                    // For a non-partner setup with at least one parameter, the own dispatcher
                    // preloads a rewarded ad using the first parameter.
                    if (initSuccess && !adParamsHolder.isParter() && (!adParamsHolder.getAdparams().isEmpty())) {
                        OwnAdDispatcher.getInstance().loadReward(activity, adParamsHolder.getAdparams().get(0), "");
                    }
                } else {
                    initSuccess = false;
                }

                // retry with a delay that grows by one second per attempt
                if (!initSuccess && initRetryCount < MAX_RETRY_COUNT) {
                    initRetryCount++;
                    // The delay is 1 s for the first retry, 2 s for the second and so on up to 10
                    // s for the tenth, about 55 s of waiting in total.
                    long delay = BASE_RETRY_DELAY * initRetryCount;
                    com.fendatro.media.utils.Log.w("Init failed, retrying... Attempt: " + initRetryCount + ", delay: " + (delay / 1000) + "s");

                    // Retries are posted to the main looper, so later attempts run on the main
                    // thread whatever thread the helper called back on.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryInitSDK();
                        }
                    }, delay);
                } else if (initCallback != null) {
                    initCallback.onFinish();
                }
            }
        });
    }

    public void showAdwards(Activity activity, IWzAdwardCallback iWzAdwardCallback) {
        // Checks run in this order: forbid flag, init result, showing, loading, chosen ad
        // parameter. Only the init failure is logged instead of being shown as a toast.
        if (fobid) {
            ToastUtils.toastShow(activity, "广告拉取失败,请稍后重试");
            return;
        }

        if (!initSuccess) {
            com.fendatro.media.utils.Log.i("WzAdwordSDK init fail, can't show");
            return;
        }

        if (isShowing) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }
        if (isLoading) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }

        if (getInstance().getAdParamsHolder().getShowedAdParam() == null) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }

        // The activity and callback are replaced on each accepted request, so show() and the own
        // dispatcher use the current caller's activity.
        this.activity = activity;
        OwnAdDispatcher.getInstance().setContext(activity);
        gameCallback = iWzAdwardCallback;

        // After a failed action, only the data fetch runs; nothing is shown in this call.
        if (isLastActionFail()) {
            getAdData();
        } else {
            show();
        }

    }

    private void show() {
        setShowing(true);
        // There are three cases. If the holder asks for the floor ad, the own dispatcher shows the
        // first parameter's floor. In a partner setup, the dispatcher keyed by the chosen
        // parameter's ad type shows it. Otherwise the own dispatcher shows the chosen parameter.
        if (adParamsHolder.getToUseFloor(adParamsHolder.getShowedAdParam())) {
            OwnAdDispatcher dispatcher = (OwnAdDispatcher) dispatcherBus.get(AdParamsHolder.fendatroAdOwn);
            dispatcher.show(activity, adParamsHolder.getAdparams().get(0).getFloor());
        } else {
            if (adParamsHolder.isParter()) {
                String adType = adParamsHolder.getShowedAdParam().getAdType();
                PartnerAdDispatcher partnerAdDispatcher = (PartnerAdDispatcher) dispatcherBus.get(adType);
                partnerAdDispatcher.show(activity, adParamsHolder.getShowedAdParam());
            } else {

                OwnAdDispatcher dispatcher = (OwnAdDispatcher) dispatcherBus.get("fendatro_ad_own");
                dispatcher.show(activity, adParamsHolder.getShowedAdParam());
            }
        }
    }

    /**
     * Marks loading and clears the failure flag before dispatching to the source named by the
     * chosen parameter's ad type.
     */
    public void getAdData() {
        isLoading = true;
        lastActionFail = false;
        String adType = adParamsHolder.getShowedAdParam().getAdType();
        WzAdDispatcher wzAdDispatcher = dispatcherBus.get(adType);
        wzAdDispatcher.getAdData();
    }


    //--------------------------------------- toolkit getters and setters --------------------------------------
    public void setAppParamsHolder(AppParamsHolder appParamsHolder) {
        this.appParamsHolder = appParamsHolder;
    }

    public void setAdParmasHolder(AdParamsHolder adParmasHolder) {
        this.adParamsHolder = adParmasHolder;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLastActionFail(boolean lastActionFail) {
        this.lastActionFail = lastActionFail;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }


    public void setFobid(boolean fobid) {
        this.fobid = fobid;
    }

    /**
     * Null until an initialize call has created the instance.
     */
    public static WzAdwords getInstance() {
        return mInstance;
    }


    public Activity getActivity() {
        return activity;
    }

    public AdParamsHolder getAdParamsHolder() {
        return adParamsHolder;
    }

    public AppParamsHolder getAppParamsHolder() {
        return appParamsHolder;
    }

    public AtomicInteger getCounter() {
        return adwardCounter;
    }

    public Map<String, WzAdDispatcher> getDispatcherBus() {
        return dispatcherBus;
    }

    public WzAdInitHelper getInitHelper() {
        return initHelper;
    }

    public boolean isFobid() {
        return fobid;
    }

    public boolean isLastActionFail() {
        return lastActionFail;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public IWzAdwardCallback getGameCallback() {
        return gameCallback;
    }

    /**
     * Starts at 1; this class only hands it out through getCounter and never changes it.
     */
    private AtomicInteger adwardCounter = new AtomicInteger(1);

    public interface IInitCallback {
        void onFinish();
    }
}
