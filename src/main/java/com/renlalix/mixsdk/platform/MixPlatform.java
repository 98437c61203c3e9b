/*
 * Singleton facade the game calls for SDK work: most methods forward to MixUser or MixPay, and
 * many wrap the call in a Runnable handed to MixSDK.runOnMainThread instead of calling inline.
 * init must come first: it stores the activity, installs an IMixSDKListener that turns SDK events
 * into MixInitListener callbacks, and then calls MixSDK.init. The only instance state is
 * isSwitchAccount. The listener's onLoginResult(String) and onSwitchAccount(String) set it, and
 * onAuthResult reads it to report a successful token as either a login or an account switch. pay,
 * login, loginCustom and queryProducts store their activity as the SDK context before posting
 * their work.
 */
package com.renlalix.mixsdk.platform;

import android.app.Activity;

import com.renlalix.mixsdk.ExtendFuncCallBack;
import com.renlalix.mixsdk.MixOrder;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.SDKTools;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.base.IMixSDKListener;
import com.renlalix.mixsdk.log.Log;
import com.renlalix.mixsdk.plugin.MixPay;
import com.renlalix.mixsdk.plugin.MixUser;
import com.renlalix.mixsdk.utils.GUtils;
import com.renlalix.mixsdk.verify.MixProxy;
import com.renlalix.mixsdk.verify.MixToken;

import java.util.List;

public class MixPlatform {
  private static final String TAG = "MixSDK";
  private static MixPlatform instance = null;
  /**
   * Starts false, so a token that arrives before either SDK notification is treated as a plain
   * login. It is true only between the listener's onSwitchAccount(String) and the next
   * onLoginResult(String).
   */
  private boolean isSwitchAccount = false;

  private MixPlatform() {
  }

  /**
   * Creates the instance on the first call; every later call returns that same object, so the
   * listener installed by init stays attached to it.
   */
  public static MixPlatform getInstance() {

    if (instance == null) {
      instance = new MixPlatform();
    }
    return instance;
  }

  /**
   * Synchronous pass-through that returns whatever string MixUser produces for the key. It runs on
   * the caller's thread, not through runOnMainThread.
   */
  public String callFunction(final Activity context, final String key,
                             final Object... args) {
    return MixUser.getInstance().callFunction(context, key, args);
  }

  /**
   * Same keyed call as callFunction, but the result comes back through the ExtendFuncCallBack
   * instead of a return value.
   */
  public void callFunctionCallback(final Activity context, final String key, ExtendFuncCallBack callBack,
                                   final Object... args) {
    MixUser.getInstance().callFunction(context, key, callBack, args);
  }

  public boolean checkFunction(final String key) {
    return MixUser.getInstance().checkFunction(key);
  }

  public boolean containsCustomKey(final String key) {
    return MixSDK.getInstance().getSDKParams().containsCustomKey(key);
  }

  /**
   * 广告相关
   */
  public void doAdStatistic(final String advertId, final String event) {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MixUser.getInstance().doAdStatistic(advertId, event);
      }
    });
  }

  /**
   * Runs inside the posted Runnable. If the user plugin reports "exit" support it handles the
   * exit; otherwise System.exit(0) ends the process at once, so no listener callback follows.
   */
  public void exitSDK() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (MixUser.getInstance().isSupport("exit")) {
          MixUser.getInstance().exit();
        } else {
          System.exit(0);
        }
      }
    });
  }

  /**
   * A missing key yields an empty string rather than null. Callers can't tell it apart from a key
   * stored as empty unless they call containsCustomKey first.
   */
  public String getCustomString(final String key) {
    if (containsCustomKey(key)) {
      return MixSDK.getInstance().getSDKParams().getCustomString(key);
    }
    return "";
  }

  /**
   * 获取客户服务URL
   */
  public void getCustomerServiceUrl() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MixUser.getInstance().getCustomerServiceUrl();
      }
    });
  }

  /**
   * Both URL getters call MixUser directly on the caller's thread and return its value unchanged.
   */
  public String getPrivacyUrl() {
    return MixUser.getInstance().getPrivacyUrl();
  }

  public String getUserAgreementUrl() {
    return MixUser.getInstance().getUserAgreementUrl();
  }

  /**
   * 访问客户服务
   */
  public void gotoCustomerService() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MixUser.getInstance().gotoCustomerService();
      }
    });
  }

  /**
   * 隐藏悬浮窗方法
   */
  public void hideFloatView() {
    // Posted without a support check; isSupportShowOrHideFloatView is the separate query callers
    // can use to gate it.
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MixUser.getInstance().hideFloatView();
      }
    });
  }

  /**
   * 初始化SDK
   */
  public void init(final Activity context, final MixInitListener callback) {
    // Logging and the SDK context are set before the null check, so even a call with a null
    // callback leaves the context stored.
    com.renlalix.mixsdk.log.Log.init(context);
    android.util.Log.d(TAG, "initinitinitinitinit");
    MixSDK.getInstance().setContext(context);
    // With no callback the listener is never installed and MixSDK.init is never called; nothing is
    // reported to the caller.
    if (null == callback) {
      com.renlalix.mixsdk.log.Log.d(TAG, "WFInitListener must be not null.");
      return;
    }

    try {

      // The listener is registered before MixSDK.init below, so results raised during init already
      // have somewhere to go.
      MixSDK.getInstance().setSDKListener(new IMixSDKListener() {
        @Override
        public void onAuthResult(final MixToken authResult) {
          Log.e(TAG, "onAuthResultonAuthResultonAuthResultonAuthResult");
          MixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
              // Example: after onSwitchAccount("...") sets the flag, a successful token goes to
              // callback.onSwitchAccount. A failed one is only logged, and the game gets no
              // callback at all.
              if (isSwitchAccount) {
                if (authResult.isSuc()) {
                  callback.onSwitchAccount(authResult);
                } else {
                  Log.e(TAG, "switch account auth failed.");
                }
              } else {
                if (!authResult.isSuc()) {
                  Log.e(TAG, "onAuthResultononLoginResultonLoginResultonLoginResult");
                  // A failed normal login reports code 5 with a null token, the same call that
                  // onResult case 5 makes.
                  callback.onLoginResult(5, null);
                  return;
                }
                callback.onLoginResult(4, authResult);
              }
            }
          });
        }

        @Override
        public void onLoginResult(String msg) {
          Log.d(TAG, "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
          Log.d(TAG, msg);
          // Clears the flag, so the next onAuthResult is reported as a login even if an earlier
          // switch had set it.
          isSwitchAccount = false;
        }

        @Override
        public void onLogout() {
          MixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
              com.renlalix.mixsdk.log.Log.d(TAG, "onLogout called.callback=" + callback);
              callback.onLogout();
            }
          });
        }

        @Override
        public void onProductQueryResult(List<ProductQueryResult> result) {
          // A null list is logged and dropped; the game is not notified. Unlike most handlers
          // here, this one calls back directly, without runOnMainThread.
          if (null == result) {
            Log.e(TAG, "product query result with null. ");
            return;
          }
          Log.d(TAG, "product query result:" + result.size());
          callback.onProductQueryResult(result);
        }

        @Override
        public void onResult(final int code, final String msg) {
          Log.d(TAG, "onResult.code:" + code + ";msg:" + msg);
          MixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
              // Codes 1 and 2 go to onInitResult; 5 to onLoginResult with a null token; 10, 11,
              // 33, 34 and 35 to onPayResult with the same code; 40 to onDestroy. Any other code,
              // e.g. 4 or 3, falls through to onResult(code, msg).
              switch (code) {
                case 1: {
                  callback.onInitResult(1, msg);

                  // Runs after the game's init callback for both success (1) and failure (2), so
                  // the start event is sent either way.
                  MixSDK.getInstance().doAppStartEvent();
                }
                break;
                case 2: {
                  callback.onInitResult(2, msg);
                  MixSDK.getInstance().doAppStartEvent();
                }
                break;
                case 5: {
                  callback.onLoginResult(5, null);
                }
                break;
                case 10: {
                  callback.onPayResult(10, msg);
                }
                break;
                case 11: {
                  callback.onPayResult(11, msg);
                }
                break;
                case 33: {
                  callback.onPayResult(33, msg);
                }
                break;
                case 34: {
                  callback.onPayResult(34, msg);
                }
                break;
                case 35: {
                  callback.onPayResult(35, msg);
                }
                break;
                case 40: {
                  callback.onDestroy();
                }
                break;
                default:
                  callback.onResult(code, msg);
                break;
              }
            }
          });
        }

        @Override
        public void onSinglePayResult(int result, MixOrder uOrder) {
          // Forwarded directly on the calling thread, not posted.
          callback.onSinglePayResult(result, uOrder);
        }

        @Override
        public void onSwitchAccount() {
          // An SDK switch-account notice without a message reaches the game as onLogout, not as
          // onSwitchAccount.
          MixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
              callback.onLogout();
            }
          });
        }

        @Override
        public void onSwitchAccount(String msg) {
          Log.d(TAG, "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
          Log.d(TAG, msg);
          // Marks the next successful onAuthResult as a switch, so it is routed to
          // callback.onSwitchAccount.
          isSwitchAccount = true;
        }

      });
      MixSDK.getInstance().init(context);
    } catch (Exception e) {
      // Any exception from installing the listener or from MixSDK.init is reported as init failure
      // code 2. The message passed may be null.
      callback.onInitResult(2, e.getMessage());
      com.renlalix.mixsdk.log.Log.e(TAG, "init failed.", e);
      e.printStackTrace();
    }

  }

  /**
   * 是否支持客户服务
   */
  public boolean isSupportCustomerService() {
    return MixUser.getInstance().isSupport("customerService");
  }

  /**
   * 是否支持在运行过程中显/隐悬浮窗
   */
  public boolean isSupportShowOrHideFloatView() {
    return MixUser.getInstance().isSupport("showOrHideFloatView");
  }

  public boolean isSupportUserAgreementDialog() {
    return MixUser.getInstance().isSupport("UserAgreementDialog");
  }

  /**
   * Stores the context, posts the login, and separately hands an advert report to
   * GUtils.runInThread. The report does not wait for the login result.
   */
  public void login(final Activity context) {
    MixSDK.getInstance().setContext(context);
    MixSDK.getInstance().runOnMainThread(new Runnable() {

      @Override
      public void run() {
        MixUser.getInstance().login();
      }
    });
    GUtils.runInThread(new Runnable() {
      @Override
      public void run() {
        // The value read for MIX_AD_ID is passed to reportAdvert as-is, including when the lookup
        // finds nothing.
        String adId = SDKTools.getMetaData(context, "MIX_AD_ID");
        MixProxy.reportAdvert(adId, "startSDK");
      }
    });



  }

  public void loginCustom(final Activity context, final String loginType) {
    MixSDK.getInstance().setContext(context);
    MixSDK.getInstance().runOnMainThread(new Runnable() {

      @Override
      public void run() {
        // Falls back to the plain login when the plugin lacks "loginCustom", so loginType is
        // silently ignored in that case.
        if (MixUser.getInstance().isSupport("loginCustom")) {
          MixUser.getInstance().login(loginType);
        } else {
          MixUser.getInstance().login();
        }

      }
    });
  }

  public void logout() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Without "logout" support nothing happens, and the listener's onLogout is not triggered
        // from here.
        if (MixUser.getInstance().isSupport("logout")) {
          MixUser.getInstance().logout();
        }
      }
    });
  }

  /**
   * 支付
   */
  public void pay(final Activity context, final PayParams data) {
    MixSDK.getInstance().setContext(context);
    MixSDK.getInstance().runOnMainThread(new Runnable() {

      @Override
      public void run() {
        // Validation, order fetching and plugin choice all happen inside MixPay.pay; this method
        // only updates the context and posts.
        MixPay.getInstance().pay(data);
      }
    });
  }

  /**
   * 防沉迷数据查询接口
   */
  public void queryAntiAddiction() {
    // The support check runs on the caller's thread before posting; other methods such as logout
    // check inside the Runnable.
    if (MixUser.getInstance().isSupport("queryAntiAddiction")) {
      MixSDK.getInstance().runOnMainThread(new Runnable() {
        @Override
        public void run() {
          MixUser.getInstance().queryAntiAddiction();
        }
      });

    }
  }

  /**
   * 查询产品，可选接口
   */
  public void queryProducts(Activity context) {
    // The context is updated before posting, as pay and login do.
    MixSDK.getInstance().setContext(context);
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MixUser.getInstance().queryProducts();
      }
    });

  }

  /**
   * 显示账号中心
   */
  public void showAccountCenter() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // An unsupported account center is skipped with no callback or log.
        if (MixUser.getInstance().isSupport("showAccountCenter")) {
          MixUser.getInstance().showAccountCenter();
        }
      }
    });
  }

  public void showFloatView() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {

      @Override
      public void run() {
        MixUser.getInstance().showFloatView();
      }
    });
  }

  /**
   * 上报角色扩展数据
   */
  public void submitExtraData(final UserExtraData data) {

    MixSDK.getInstance().runOnMainThread(new Runnable() {

      @Override
      public void run() {
        // Hands the caller's object to MixUser inside the posted Runnable, so changes made to it
        // after this call can still be seen.
        MixUser.getInstance().submitExtraData(data);

      }
    });
  }

  /**
   * 切换帐号，切换结果通过onAuthResult回调
   */
  public void switchAccount() {
    MixSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Does not set isSwitchAccount itself; the flag changes only when the listener receives
        // onSwitchAccount(String).
        MixUser.getInstance().switchLogin();
      }
    });
  }

}
