package com.fendatro.sdk.model;

/**
 * Extra data of SDKCallBack.onExtension; this SDK sends none.
 */
public class ExtensionBean {
}
