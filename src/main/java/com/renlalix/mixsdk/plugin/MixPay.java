/*
 * Singleton that validates pay requests and sends them to a pay plugin chosen in init: the plugin
 * PluginFactory returns, or SimpleDefaultPay when none is found. When MixSDK.isGetOrder is true, a
 * GetOrderTask first fetches a server order through MixProxy. It overwrites the order id,
 * extension and product id with the server values, and only then calls the plugin. For
 * single-player games those orders are also appended to a JSON array persisted under
 * PAY_STORE_KEY; checkFailedOrders replays that array through IAdditionalPay, and removeOrder
 * prunes it. pay and isSupport do nothing useful until init has set payPlugin.
 */
package com.renlalix.mixsdk.plugin;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlalix.mixsdk.IAdditionalPay;
import com.renlalix.mixsdk.IPay;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.SDKTools;
import com.renlalix.mixsdk.base.PluginFactory;
import com.renlalix.mixsdk.impl.SimpleDefaultPay;
import com.renlalix.mixsdk.log.Log;
import com.renlalix.mixsdk.utils.StoreUtils;
import com.renlalix.mixsdk.verify.MixProxy;
import com.renlalix.mixsdk.verify.UOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixPay {

  /**
   * StoreUtils key holding a JSON array of objects with orderId, productId, productName and
   * extension.
   */
  private static final String PAY_STORE_KEY = "Mixpaystorekey";

  private static final String TAG = "MixSDK";
  private static MixPay instance = null;
  /**
   * Null until init; after init it is never null because of the SimpleDefaultPay fallback.
   */
  private IPay payPlugin;
  /**
   * Holds the same object the caller passed to pay, so GetOrderTask's later setOrderID and
   * setExtension calls are visible through getCurrPayParams.
   */
  private PayParams currPayParams = null;

  private MixPay() {
  }

  /**
   * Checks run in order, and the first empty or invalid field shows its toast and returns false. A
   * null data returns false with no toast. Example: a roleId "7" with an empty productId fails at
   * the product check, and a price of 0 fails the price check.
   */
  private boolean checkPayParams(PayParams data) {
    if (null == data) {
      return false;
    }
    if (TextUtils.isEmpty(data.getRoleId())) {
      Toast.makeText(MixSDK.getInstance().getContext(), "支付参数有误，roleId为空",
          Toast.LENGTH_SHORT).show();
      return false;
    }
    if (TextUtils.isEmpty(data.getProductId())) {
      Toast.makeText(MixSDK.getInstance().getContext(), "支付参数有误，ProductId为空",
          Toast.LENGTH_SHORT).show();
      return false;
    }
    if (TextUtils.isEmpty(data.getOrderID())) {
      Toast.makeText(MixSDK.getInstance().getContext(), "支付参数有误，OrderID为空",
          Toast.LENGTH_SHORT).show();
      return false;
    }
    if (data.getPrice() <= 0) {
      Toast.makeText(MixSDK.getInstance().getContext(), "支付参数有误，Price为非0正数",
          Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  public static MixPay getInstance() {
    if (instance == null) {
      instance = new MixPay();
    }
    return instance;
  }

  /**
   * On API 11 and up the task goes to THREAD_POOL_EXECUTOR, so several order fetches can run at
   * once instead of queuing on AsyncTask's serial executor; older versions only have execute().
   */
  private void startOrderTask(PayParams data) {
    GetOrderTask orderTask = new GetOrderTask(
        data);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      orderTask.execute();
    }
  }

  /**
   * Reads the stored array, treating an empty store as "[]", and appends one entry. Duplicate
   * orderIds are appended again, not merged. If the stored text is not a JSON array, the exception
   * is caught and nothing is written. A null p writes nothing.
   */
  private void storeOrder(PayParams p) {
    com.renlalix.mixsdk.log.Log.d(TAG, "begin store order:");
    String orders = StoreUtils.getString(MixSDK.getInstance().getContext(),
        PAY_STORE_KEY);
    if (TextUtils.isEmpty(orders)) {
      orders = "[]";
    }
    if (null != p) {
      try {
        com.renlalix.mixsdk.log.Log.d(TAG, "store order pay data info:");
        JSONObject json = new JSONObject();
        json.put("orderId", p.getOrderID());
        json.put("productId", p.getProductId());
        json.put("productName", p.getProductName());
        json.put("extension", p.getExtension());

        JSONArray array = new JSONArray(orders);
        array.put(json);

        StoreUtils.putString(MixSDK.getInstance().getContext(),
            PAY_STORE_KEY, array.toString());
        com.renlalix.mixsdk.log.Log.d(TAG, "store order success." + json.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Requires a plugin implementing IAdditionalPay; otherwise it logs and returns without touching
   * the store. Entries are not removed here; removal happens only through removeOrder.
   */
  public void checkFailedOrders() {
    com.renlalix.mixsdk.log.Log.d(TAG, "begin check orders pay.");
    String orders = StoreUtils.getString(MixSDK.getInstance().getContext(),
        PAY_STORE_KEY);
    if (TextUtils.isEmpty(orders)) {
      return;
    }
    if (!(payPlugin instanceof IAdditionalPay)) {
      com.renlalix.mixsdk.log.Log
          .e(TAG,
              "IPay error. single pay channel must implement IAdditionalPay interface.");
      return;
    }
    try {
      JSONArray array = new JSONArray(orders);
      for (int i = 0; i < array.length(); i++) {
        JSONObject json = array.getJSONObject(i);
        // The null default makes a missing orderId count as empty, so that entry is skipped.
        String orderID = json.optString("orderId", null);
        if (TextUtils.isEmpty(orderID)) {
          continue;
        }
        com.renlalix.mixsdk.log.Log.d(TAG, "begin handle pay. orderID:" + orderID);
        // Each entry has its own try, so one failing checkFailedOrder call does not stop the
        // remaining entries.
        try {
          PayParams order = new PayParams();
          order.setOrderID(orderID);
          order.setProductId(json.optString("productId"));
          order.setProductName(json.optString("productName"));
          order.setExtension(json.optString("extension"));
          ((IAdditionalPay) payPlugin).checkFailedOrder(order);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public PayParams getCurrPayParams() {
    return currPayParams;
  }

  public void init() {
    // 2 为支付插件类型
    payPlugin = (IPay) PluginFactory.getInstance().initPlugin(
        IPay.PLUGIN_TYPE);
    // The fallback guarantees pay and isSupport have a plugin after init even when no pay plugin
    // is configured.
    if (null == payPlugin) {
      payPlugin = new SimpleDefaultPay();
    }
  }

  public boolean isSupport(String key) {
    if (payPlugin == null) {
      return false;
    }
    return payPlugin.isSupportMethod(key);
  }

  public void pay(PayParams data) {
    if (payPlugin == null) {
      return;
    }
    if (!checkPayParams(data)) {
      return;
    }
    // The default plugin bypasses currPayParams, the parameter logging and any server order fetch.
    if (payPlugin instanceof SimpleDefaultPay) {
      payPlugin.pay(data);
      return;
    }
    currPayParams = data;
    com.renlalix.mixsdk.log.Log.d(TAG, "****PayParams Print Begin****");
    com.renlalix.mixsdk.log.Log.d(TAG, "productId=" + data.getProductId());
    com.renlalix.mixsdk.log.Log.d(TAG, "productName=" + data.getProductName());
    com.renlalix.mixsdk.log.Log.d(TAG, "productDesc=" + data.getProductDesc());
    com.renlalix.mixsdk.log.Log.d(TAG, "buyNum=" + data.getBuyNum());
    com.renlalix.mixsdk.log.Log.d(TAG, "price=" + data.getPrice());
    com.renlalix.mixsdk.log.Log.d(TAG, "coinNum=" + data.getCoinNum());
    com.renlalix.mixsdk.log.Log.d(TAG, "serverId=" + data.getServerId());
    com.renlalix.mixsdk.log.Log.d(TAG, "serverName=" + data.getServerName());
    com.renlalix.mixsdk.log.Log.d(TAG, "roleId=" + data.getRoleId());
    com.renlalix.mixsdk.log.Log.d(TAG, "roleName=" + data.getRoleName());
    com.renlalix.mixsdk.log.Log.d(TAG, "roleLevel=" + data.getRoleLevel());
    com.renlalix.mixsdk.log.Log.d(TAG, "vip=" + data.getVip());
    com.renlalix.mixsdk.log.Log.d(TAG, "orderID=" + data.getOrderID());
    com.renlalix.mixsdk.log.Log.d(TAG, "extension=" + data.getExtension());
    com.renlalix.mixsdk.log.Log.d(TAG, "****PayParams Print End****");
    // With order fetching on, the plugin is called later from GetOrderTask.onPostExecute with
    // server-filled params; otherwise the caller's params go straight to the plugin.
    if (MixSDK.getInstance().isGetOrder()) {
      //发起支付生成订单的task
      startOrderTask(data);
    } else {
      payPlugin.pay(data);
    }

  }

  /**
   * Rebuilds the array without any entry whose orderId matches and writes it back, returning the
   * last match as PayParams or null. Example: stored [A, B, A], removeOrder("A") stores [B] and
   * returns params built from the second A. A null or empty orderID returns null without touching
   * the store.
   */
  public PayParams removeOrder(String orderID) {
    com.renlalix.mixsdk.log.Log.d(TAG, "begin to remove order from store." + orderID);
    PayParams order = null;
    if (TextUtils.isEmpty(orderID)) {
      return null;
    }
    String orderStrs = StoreUtils.getString(MixSDK.getInstance().getContext(),
        PAY_STORE_KEY);
    if (TextUtils.isEmpty(orderStrs)) {
      orderStrs = "[]";
    }
    try {
      JSONArray array = new JSONArray(orderStrs);
      JSONArray newArray = new JSONArray();
      for (int i = 0; i < array.length(); i++) {
        JSONObject json = array.getJSONObject(i);
        String oID = json.optString("orderId", "");
        if (orderID.equals(oID)) {
          com.renlalix.mixsdk.log.Log.d(TAG, "remove order from store:" + orderID);
          order = new PayParams();
          order.setOrderID(orderID);
          order.setProductId(json.optString("productId"));
          order.setProductName(json.optString("productName"));
          order.setExtension(json.optString("extension"));
        } else {
          newArray.put(json);
        }
      }

      // Written back even when nothing matched. If parsing fails partway, the store stays
      // unchanged, though a match found before the failure is still returned.
      StoreUtils.putString(MixSDK.getInstance().getContext(), PAY_STORE_KEY,
          newArray.toString());
      com.renlalix.mixsdk.log.Log.d(TAG, "remove order success." + orderID);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return order;
  }

  public void setCurrPayParams(PayParams order) {
    this.currPayParams = order;
  }

  /**
   * onPreExecute shows a progress tip, doInBackground calls MixProxy.getOrder off the UI thread,
   * and onPostExecute hides the tip and then either toasts a failure or pays with the server
   * values.
   */
  class GetOrderTask extends AsyncTask<Void, Void, UOrder> {

    private PayParams data;
    private ProgressDialog processTip;

    public GetOrderTask(PayParams data) {
      super();
      this.data = data;
    }

    @Override
    protected UOrder doInBackground(Void ... params) {

      com.renlalix.mixsdk.log.Log.d(TAG, "begin to get order id from SDKserver...");
      // 从服务器生成订单，获取orderid和extension
      return MixProxy.getOrder(data);
    }

    @Override
    protected void onPostExecute(UOrder order) {
      SDKTools.hideProgressTip(processTip);
      // A null order ends the flow with a toast only; no pay result callback is sent.
      if (null == order) {
        com.renlalix.mixsdk.log.Log.e(TAG, "get order from SDKserver failed.");
        Toast.makeText(MixSDK.getInstance().getContext(), "获取订单号失败",
            Toast.LENGTH_SHORT).show();
        return;
      }
      // Mutates the caller's PayParams: the extension becomes the order's notify URL, and the
      // product id is replaced by the server's.
      data.setOrderID(order.getOrderId());
      data.setExtension(order.getNotifyUrl());
      data.setProductId(order.getProductID());
      // Stored before the plugin is called, so the entry is already persisted when payment starts.
      if (MixSDK.getInstance().isSingleGame()) {
        storeOrder(data);
      }
      payPlugin.pay(data);
    }

    @Override
    protected void onPreExecute() {
      processTip = SDKTools.showProgressTip(MixSDK.getInstance()
          .getContext(), "正在启动支付，请稍后...");
    }

  }
}
