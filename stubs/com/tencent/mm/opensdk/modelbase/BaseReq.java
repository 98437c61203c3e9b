// Stand-in for the WeChat OpenSDK's BaseReq: a request the game sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, unlike the OpenSDK's BaseReq, which holds transaction and openId.
 */
public abstract class BaseReq {
}
