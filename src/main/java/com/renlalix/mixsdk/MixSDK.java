/*
 * Central singleton that connects the host app's Application and Activity lifecycle to the SDK
 * plugins, to extra listeners loaded by class name, and to the game's IMixSDKListener callbacks.
 * onAppAttachBaseContext loads the plugin params and meta-data and builds the application
 * listeners. initConfig then fetches the channel config and, through doSDKInit, runs init (the
 * plugin singletons) and onCreate (the activity callbacks). A login or account switch notifies the
 * listeners and, when an auth URL can be built, runs AuthTask, whose token is stored and fanned
 * out by onAuthResult. onResult maps single-game pay codes, completes orders through
 * PayCompleteTask, and forwards the code. The server URL getters derive from WFSERVER_URL unless a
 * key gives the address directly.
 */
package com.renlalix.mixsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renlalix.mixsdk.analytics.UDAgent;
import com.renlalix.mixsdk.base.IActivityCallback;
import com.renlalix.mixsdk.base.IMixSDKListener;
import com.renlalix.mixsdk.base.PluginFactory;
import com.renlalix.mixsdk.plugin.MixDownload;
import com.renlalix.mixsdk.plugin.MixPay;
import com.renlalix.mixsdk.plugin.MixPush;
import com.renlalix.mixsdk.plugin.MixShare;
import com.renlalix.mixsdk.plugin.MixUser;
import com.renlalix.mixsdk.utils.GUtils;
import com.renlalix.mixsdk.verify.MixProxy;
import com.renlalix.mixsdk.verify.MixToken;

import java.util.ArrayList;
import java.util.List;

public class MixSDK {
	
	/**
	 * Meta-data key whose value is a comma-separated list of listener class names, read in
	 * onAppAttachBaseContext.
	 */
	private static final String APP_PROXY_NAME = "WF_APPLICATION_PROXY_NAME";

	/**
	 * Meta-data key naming one more listener class, which is added after the ones from
	 * APP_PROXY_NAME.
	 */
	private static final String APP_GAME_NAME = "WF_Game_Application";
	/**
	 * Milliseconds that initConfig waits for the channel config before doTimeOutInit starts init
	 * without it.
	 */
	private static final int GET_CONFIG_TIMEOUT = 5000;
	private static final String DEFAULT_PKG_NAME = "com.renlalix.mixsdk";
	
	private static final String TAG = "MixSDK";
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static MixSDK instance = null;
	/**
	 * Filled by onAppAttachBaseContext, or lazily by getSDKParams; every config getter below
	 * returns a default when it is still null.
	 */
	private SDKParams developInfo;
	/**
	 * Set by init or setContext; read by doTimeOutInit, doAppStartEvent, getSDKParams and the
	 * fallback in runOnMainThread.
	 */
	private Activity context;
	private Bundle metaData;
    /**
     * This field, mixUid and tokenData change only when a successful token reaches onAuthResult,
     * so a failed auth keeps the previous values.
     */
    private String channelUid = null;
	private int mixUid;
	private MixToken tokenData = null;
	/**
	 * Guards doSDKInit; it is read and written only on the main thread, because both initConfig
	 * paths run doSDKInit there.
	 */
	private boolean sdkInitDone = false;
    /**
     * Posted by initConfig and removed once the config reply arrives; it passes the activity held
     * in the context field, not the argument given to initConfig.
     */
    Runnable doTimeOutInit = new Runnable() {


		@Override
		public void run() {
			Log.d(TAG, "config time out,do init");
			doSDKInit(context);
		}
    	
    };


	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
	 * posts it.
	 */
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled through setSDKListener without duplicates; each result method below notifies them in
	 * the order they were added.
	 */
	private final List<IMixSDKListener> listeners = new ArrayList<IMixSDKListener>();
	
	
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);

	
	/**
	 * Cleared and rebuilt on each onAppAttachBaseContext call, then driven by the onApp* and
	 * onTerminate methods.
	 */
	private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

    private Application application;

	private MixSDK(){
	}

	private void doSDKInit(Activity context){
		// Runs once: a config reply after the timeout, or before the timeout was posted, finds it done.
		if(sdkInitDone){
			return;
		}
		sdkInitDone = true;
		// init comes before onCreate, so the plugins are set up before any activity callback's
		// onCreate runs.
		MixSDK.getInstance().init(context);
		MixSDK.getInstance().onCreate();
	}

	public static MixSDK getInstance() {
		if(instance == null){
			instance = new MixSDK();
		}
		return instance;
	}
	
	/**
	 * A name starting with "." is resolved under DEFAULT_PKG_NAME, e.g. ".Foo" becomes
	 * "com.renlalix.mixsdk.Foo". The class needs a public no-arg constructor. Any lookup or
	 * construction failure returns null.
	 */
	private IApplicationListener newApplicationInstance(Object app,String classname){
		IApplicationListener value = null;
		if(classname == null || SDKTools.isNullOrEmpty(classname)){
			return value;
		}
		String clsName = classname;
		if(classname.startsWith(".")){
			clsName = DEFAULT_PKG_NAME + classname;
		}
		try {
			Class<?> cls = Class.forName(clsName);
			// A class that does not implement IApplicationListener throws ClassCastException,
			// which is not caught here but by onAppAttachBaseContext, stopping the loading of any
			// further names.
			value = (IApplicationListener)cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Runs on the main thread from AuthTask.onPostExecute; the token must be non-null, since isSuc
	 * is called on it. Listeners get failed tokens too.
	 */
	private void onAuthResult(MixToken token) {
		com.renlalix.mixsdk.log.Log.d(TAG, "method onAuthResult() called.");
        if(token.isSuc()){
        	com.renlalix.mixsdk.log.Log.d(TAG, "token.isSuc()");
        	mixUid = token.getUid();
            channelUid = token.getChannelUid();
        	tokenData = token;
        }else{
        	com.renlalix.mixsdk.log.Log.d(TAG, "token.isNotSuc()");
        }
		com.renlalix.mixsdk.log.Log.d(TAG, "listenerslistenerslisteners.size="+listeners.size());
		for(IMixSDKListener listener:listeners){
			listener.onAuthResult(token);
		}
	}

	/**
	 * Only logs; the outcome of the completion request is not passed to any listener.
	 */
	private void onPayCompleteResult(boolean result){
    	com.renlalix.mixsdk.log.Log.d(TAG, "onPayCompleteResult:"+result);
    }


	private void onSinglePayResult(int code,PayParams payParams){
		// A null order, e.g. when removeOrder found no order for the id, means listeners hear
		// nothing here.
		if(payParams == null){
			return;
		}

		MixOrder mixOrder = new MixOrder(payParams.getOrderID(),payParams.getProductId(),payParams.getProductName(),payParams.getExtension());

		for(IMixSDKListener listener:listeners){
			listener.onSinglePayResult(code, mixOrder);
		}
	}



	/**
	 * From HONEYCOMB on, the task goes to the thread pool, so it runs in parallel with other
	 * AsyncTasks instead of queuing behind them on the serial default executor.
	 */
	private void startAuthTask(String session){
		AuthTask task = new AuthTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, session);
		} else {
			task.execute(session);
		}
	}
	
    private void startPayCompleteTask(PayParams order){
    	PayCompleteTask task = new PayCompleteTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, order);
		} else {
			task.execute(order);
		}
    }
	
    /**
     * Does the network auth off the main thread and hands the token back on the UI thread through
     * onPostExecute.
     */
    class AuthTask extends AsyncTask<String, Void, MixToken>{

		@Override
		protected MixToken doInBackground(String... params) {
			String session = params[0];
			com.renlalix.mixsdk.log.Log.d(TAG, "begin to auth...");
			return MixProxy.auth(session);
		}

		@Override
		protected void onPostExecute(MixToken result) {
			com.renlalix.mixsdk.log.Log.d(TAG, "onPostExecuteonPostExecute");
			MixSDK.this.onAuthResult(result);
		}

		
    }
    /**
     * Sends the pay-complete request for one order in the background; the Boolean result goes to
     * onPayCompleteResult.
     */
    class PayCompleteTask extends AsyncTask<PayParams, Void, Boolean>{

		@Override
		protected Boolean doInBackground(PayParams... params) {
			PayParams order = params[0];
			com.renlalix.mixsdk.log.Log.d(TAG, "begin to send pay complete req..."+order.getOrderID());
			return MixProxy.completePay(order);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			MixSDK.this.onPayCompleteResult(result);
		}

		
    }
    /**
     * Reads MIX_AD_ID from the current context's meta-data on a worker thread and reports it with
     * the event "startApp".
     */
    public void doAppStartEvent(){
        GUtils.runInThread(new Runnable(){

			@Override
			public void run() {
				final String adId = SDKTools.getMetaData(context, "MIX_AD_ID");
				MixProxy.reportAdvert(adId, "startApp");
			}
        	
        });
    }
    /******************************************************************/
    /*                           Getter                               */
    /******************************************************************/
    public String getAnalyticsURL(){
    	if(developInfo == null){
    		return null;
    	}
    	if(developInfo.contains("WF_ANALYTICS_URL")){
    		return developInfo.getString("WF_ANALYTICS_URL");
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/user";
    }
    public int getAppID(){
    	if(developInfo != null && developInfo.contains("WF_APPID")){
    		return developInfo.getInt("WF_APPID");
    	}
    	return 0;
    }
    public String getAppKey(){
    	if(developInfo != null && developInfo.contains("WF_APPKEY")){
    		return developInfo.getString("WF_APPKEY");
    	}
    	return "";
    }
    
    public Application getApplication(){
    	return application;
    }
    
    /**
     * The result also decides isAuth, and so whether logins and account switches start AuthTask.
     */
    public String getAuthURL(){
    	if(developInfo == null){
    		return null;
    	}
    	if(developInfo.contains("WF_AUTH_URL")){
    		return developInfo.getString("WF_AUTH_URL");
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/user/getToken";
    }
    /**
     * Unlike the auth, order and analytics URLs, there is no key that sets this one directly.
     */
    public String getConfigURL(){
    	if(developInfo == null){
    		return null;
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/config/details";
    }
    public Activity getContext(){
    	return this.context;
    }
    
    public int getCurrChannel(){
    	if(developInfo != null && developInfo.contains("WF_Channel")){
    		return developInfo.getInt("WF_Channel");
    	}
    	return 0;
    }
    
    public Bundle getMetaData(){
    	return metaData;
    }
    
    public int getMixUid(){
    	return mixUid;
    }
    /**
     * The result also decides isGetOrder.
     */
    public String getOrderURL(){
    	if(developInfo == null){
    		return null;
    	}
    	if(developInfo.contains("WF_ORDER_URL")){
    		return developInfo.getString("WF_ORDER_URL");
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/pay/pre_order";
    }
    
    public String getPayCompleteURL(){
    	if(developInfo == null){
    		return null;
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/pay/complete";
    }
    
    public String getPayPrivateKey(){
    	if(developInfo != null && developInfo.contains("WF_PAY_PRIVATEKEY")){
    		return developInfo.getString("WF_PAY_PRIVATEKEY");
    	}
    	return "";
    }
    /**
     * WF_RATIO is checked first and PATA_RATIO only when WF_RATIO is absent, not when it is zero.
     * So WF_RATIO 0 with PATA_RATIO 10 gives 1. A zero value, a missing key or any exception falls
     * back to 1.
     */
    public float getPayRatio(){
    	try{
        	if(developInfo != null){
        		if(developInfo.contains("WF_RATIO")){
        			Float ret = developInfo.getFloat("WF_RATIO");
        			if(ret != 0){
        				return ret;
        			}
        		}else if(developInfo.contains("PATA_RATIO")){
        			Float ret = developInfo.getFloat("PATA_RATIO");
        			if(ret != 0){
        				return ret;
        			}
        		}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return 1;
    }
    
    public String getReportAdvertURL(){
    	if(developInfo == null){
    		return null;
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/reporting/advert";
    }
    
    public String getReportRoleLoginURL(){
    	if(developInfo == null){
    		return null;
    	}
    	String url =  getWFServerURL();
    	if(url == null){
    		return null;
    	}
    	
    	return url + "/reporting/role_login";
    }
    /**
     * Loads the params and meta-data from PluginFactory through the context field on first use;
     * initConfig's worker thread calls this to store the config.
     */
    public SDKParams getSDKParams(){
    	if(developInfo == null){
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            metaData = (PluginFactory.getInstance().getMetaData(context));
    	}
    	return developInfo;
    }
    public String getSDKUserID(){
        return channelUid;
    }
    
    public String getSDKVersionCode(){
    	if(developInfo != null && developInfo.contains("WF_SDK_VERSION_CODE")){
    		return developInfo.getString("WF_SDK_VERSION_CODE");
    	}
    	return "";
    }
    
    public int getSubChannel(){
    	if(developInfo != null && developInfo.contains("WF_Sub_Channel")){
    		return developInfo.getInt("WF_Sub_Channel");
    	}
    	return 0;
    }
    /**
     * Null when the key is missing, null or blank. Otherwise every trailing slash is removed, e.g.
     * "srv//" becomes "srv", so the getters above can append paths that start with "/".
     */
    public String getWFServerURL(){
    	if(developInfo == null){
    		return null;
    	}
    	if(!developInfo.contains("WFSERVER_URL")){
    		return null;
    	}
    	String url =  developInfo.getString("WFSERVER_URL");
    	if(url == null || url.trim().length() == 0){
    		return null;
    	}

    	while(url.endsWith("/")){
    		url = url.substring(0, url.length() - 1);
    	}
    	
    	return url;
    }
    
    public MixToken getWFToken(){
    	return tokenData;
    }
    /**
     * Analytics starts only when isUseWFAnalytics is true. The plugins start in the order shown,
     * and an exception in one skips those after it; it is only printed.
     */
    public void init(Activity context){
        this.context = context;
        try{
			if(isUseWFAnalytics()){
			  UDAgent.getInstance().init(context);
			}
			MixUser.getInstance().init();
			MixPush.getInstance().init();
            MixPay.getInstance().init();
			MixShare.getInstance().init();
			MixDownload.getInstance().init();
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * Fetches the channel config off the main thread and races it against a GET_CONFIG_TIMEOUT
     * (5000 ms) fallback. Whichever finishes first runs doSDKInit on the main thread; the other
     * finds it done.
     */
    public void initConfig(final Activity context){
		GUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				String config = MixProxy.getChannelConfig();
				//get config response finish do init
				Log.d(TAG, "get config do init");
				// Removing the timeout here is enough even off the main thread; if the timeout
				// already ran, the doSDKInit below returns at once.
				mainThreadHandler.removeCallbacks(doTimeOutInit);

				// The config is stored before init is posted so that the plugins can read it;
				// after a timeout it arrives once they are already set up.
				MixSDK.getInstance().getSDKParams().put("MIX_CHANNEL_CONFIG", config);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						doSDKInit(context);
					}
				});
			}
		});
		mainThreadHandler.postDelayed(doTimeOutInit, GET_CONFIG_TIMEOUT);
	}

    /**
     * True exactly when getAuthURL can build a URL, from WF_AUTH_URL or from WFSERVER_URL.
     */
    public boolean isAuth(){
    	String url =  getAuthURL();
    	if(url == null){
    		return false;
    	}
    	return true;
    }
    
    public boolean isGetOrder(){
    	String url =  getOrderURL();
    	if(url == null){
    		return false;
    	}
    	return true;
    }
    
    /**
     * The value is compared as a string, ignoring case; isSingleGame reads its key with getBoolean
     * instead.
     */
    public boolean isSDKShowSplash(){        
        if(developInfo != null && developInfo.contains("WF_SDK_SHOW_SPLASH")){
            String strCfg = developInfo.getString("WF_SDK_SHOW_SPLASH");
            if("true".equalsIgnoreCase(strCfg)){
                return true;
            }
        }
    	return false;
    }
    public boolean isSingleGame(){
    	if(developInfo != null && developInfo.contains("WF_SINGLE_GAME")){
    		return developInfo.getBoolean("WF_SINGLE_GAME");
    	}
    	return false;
    }
    public boolean isUseWFAnalytics(){
    	if(developInfo != null && developInfo.contains("WF_ANALYTICS")){
    		String strCfg = developInfo.getString("WF_ANALYTICS");
    		if("true".equalsIgnoreCase(strCfg)){
    			return true;
    		}
    	}
    	return false;
    }
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Steps in order: start the log, clear the listeners, load the plugin info, params and
	 * meta-data, then add the proxy listeners and then the game listener. For "A,,.B" it loads "A"
	 * and "com.renlalix.mixsdk.B" and skips the empty name. Any exception stops the loading, but
	 * the listeners added so far still get onProxyAttachBaseContext.
	 */
	public void onAppAttachBaseContext(Object app, Context base) {
		if(app instanceof Application){
			application = (Application)app;
		}
		try{
			com.renlalix.mixsdk.log.Log.init(base);
		}catch(Exception e){
			e.printStackTrace();
		}
		applicationListeners.clear();
		try{
            PluginFactory.getInstance().loadPluginInfo(base);
            developInfo = PluginFactory.getInstance().getSDKParams(base);
            metaData = (PluginFactory.getInstance().getMetaData(base));
			// A null meta-data bundle throws here and is caught below, leaving the listener list
			// empty.
			if(metaData.containsKey(APP_PROXY_NAME)){
				String appName = metaData.getString(APP_PROXY_NAME);
				String[] appNames = appName.split(",");
				for(String name:appNames){
					if(!TextUtils.isEmpty(name)) {
						com.renlalix.mixsdk.log.Log.d(TAG, "add a new application listener:" + name);
						IApplicationListener listener = newApplicationInstance(app, name);
						if (listener != null) {
							applicationListeners.add(listener);
						}
					}
				}
			}
			if(metaData.containsKey(APP_GAME_NAME)){
				String gameName = metaData.getString(APP_GAME_NAME);
				IApplicationListener gameApp = newApplicationInstance(app, gameName);
				if(gameApp != null){
					com.renlalix.mixsdk.log.Log.e(TAG, "add a game application listener:" + gameName);
					applicationListeners.add(gameApp);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyAttachBaseContext(base);
		}
	}
	public void onAppConfigurationChanged(Object app, Configuration newConfig) {
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyConfigurationChanged(newConfig);
		}
	}
	/**
	 * The Application is recorded again here, in case the attach call got some other object.
	 */
	public void onAppCreate(Object app) {
		if(app instanceof Application){
			application = (Application)app;
		}
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyCreate();
		}
	}
	/**
	 * Only listeners that also implement IFullApplicationListener get this call.
	 */
	public void onAppCreateAll(Object app) {
		for(IApplicationListener listener:applicationListeners){
			if(listener instanceof IFullApplicationListener){
				((IFullApplicationListener)listener).onProxyCreateAll();
			}
		}
	}
	public void onBackPressed(){
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onBackPressed();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onCreate() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onCreate();
			}
		}
	}


	public void onDestroy() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onDestroy();
			}
		}
	}

	/**
	 * Listeners hear the raw session first; the auth result comes later, through onAuthResult,
	 * when an auth URL is configured.
	 */
	public void onLoginResult(String session) {
        com.renlalix.mixsdk.log.Log.d("xxxxxxx", "method onLoginResult() called. and listerners.size="+listeners.size());
		
		for(IMixSDKListener listener:listeners){
			listener.onLoginResult(session);
		}
		boolean isAuthFlag = isAuth();
		com.renlalix.mixsdk.log.Log.d("xxxxxxx", "isAuthFlag="+isAuthFlag);
		if(isAuthFlag){
			startAuthTask(session);
		}
	}
	public void onLogout() {
		
		for(IMixSDKListener listener:listeners){
			listener.onLogout();
		}
	}
	public void onNewIntent(Intent intent) {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onNewIntent(intent);
			}
		}
	}
	public void onPause() {

		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onPause();
			}
		}

	}
	public void onPayResult(PayParams order) {

	}
	
	public void onProductQueryResult(List<ProductQueryResult> products){
		for(IMixSDKListener listener:listeners){
			listener.onProductQueryResult(products);
		}
	}
	
	public void onRequestPermissionResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}

	public void onRestart() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onRestart();
			}
		}
	}
	/**
	 * Outside single-game mode, the code is forwarded unchanged. Example in single-game mode:
	 * result 50, msg "A", current order "B". Order A is removed, completed and reported as
	 * onSinglePayResult(10, A); B differs, so it is also removed, completed and reported with 10.
	 * The current order is then cleared, and listeners get onResult(10, "A").
	 */
	public void onResult(int result, String msg){
        com.renlalix.mixsdk.log.Log.d(TAG, "onResult in TAG. code:" + result + ";msg:" + msg);
		int code = result;
		// the order that a 50 or 51 below has completed and reported
		PayParams handled = null;
		if(getInstance().isSingleGame()){
			// single-game pay codes are mapped onto the general result codes
			switch(result){
			case 50:
			{

				// msg is treated as the order id; the order leaves MixPay's store whether or not
				// it is later reported.
				final PayParams order = handled = MixPay.getInstance().removeOrder(msg);
				if(order != null){
					startPayCompleteTask(order);
				}

				code = 10;

                onSinglePayResult(code,order);
			}
			break;
			case 51:
                {
                final PayParams order = handled = MixPay.getInstance().removeOrder(msg);
                code = 11;
                onSinglePayResult(code,order);
                }

                break;
            case 52:
                // 34 matches no case in the second switch, so for a 52 the current order is only
                // cleared.
                code = 34;
                break;
            default:
                break;
			}
			// Runs after the mapping. A 50 can therefore also complete and report the current
			// order, on top of the one found through msg, unless that is the same order. Code 33
			// is only reached when it is passed in directly.
			if(MixPay.getInstance().getCurrPayParams() != null){
				PayParams order = MixPay.getInstance().getCurrPayParams();
				String orderStr = order.getOrderID();
		
				// Skips the order that was already handled above, so it is not completed or
				// reported twice.
				if(handled == null || !TextUtils.equals(orderStr, handled.getOrderID()))
				switch(code){
				case 10:
					MixPay.getInstance().removeOrder(orderStr);
					startPayCompleteTask(order);

					onSinglePayResult(code,order);
					break;
				case 11:
				case 33:
					MixPay.getInstance().removeOrder(orderStr);
					onSinglePayResult(code,order);
					break;

				default:
					break;
				}
				// Cleared for every code, including ones the switch ignores.
				MixPay.getInstance().setCurrPayParams(null);
			}
		}
		
		// Listeners get the mapped code but the original msg.
		for(IMixSDKListener listener:listeners){
			listener.onResult(code, msg);
		}
	}
	public void onResume() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onResume();
			}
		}
	}
	public void onStart() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onStart();
			}
		}
	}
	public void onStop() {
		if(activityCallbacks != null){
			for(IActivityCallback call: activityCallbacks){
				call.onStop();
			}
		}
	}
	public void onSwitchAccount() {
		for(IMixSDKListener listener:listeners){
			listener.onSwitchAccount();
		}
	}
	/**
	 * Works like onLoginResult, for the new account's session.
	 */
	public void onSwitchAccount(String session) {
		for(IMixSDKListener listener:listeners){
			listener.onSwitchAccount(session);
		}
		if(isAuth()){
			startAuthTask(session);
		}
	}


	/**
	 * The log is shut down only after every listener has been told.
	 */
	public void onTerminate() {
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyTerminate();
		}
		com.renlalix.mixsdk.log.Log.destory();
	}

	/**
	 * The runnable is always posted, never run inline, even when called on the main thread.
	 */
	public void runOnMainThread(Runnable runable) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runable);
		} else if (context != null) {
			context.runOnUiThread(runable);
		}

	}

	/**
	 * Null and already-registered callbacks are ignored.
	 */
	public void setActivityCallback(IActivityCallback activityCallback) {
		if(!activityCallbacks.contains(activityCallback)){
            if(activityCallback != null){
                activityCallbacks.add(activityCallback);
            }
		}
	}
	public void setContext(Activity context) {
		this.context = context;

	}

	/**
	 * listener must not be null, since the log line calls toString on it; a listener already in
	 * the list is not added again.
	 */
	public void setSDKListener(IMixSDKListener listener) {
        com.renlalix.mixsdk.log.Log.d(TAG, "method setSDKListener() called."+listener.toString());
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}

}
