/*
 * Single-method callback that receives a partner ad's price as a float.
 */
package com.fendatro.advert.common;

/**
 * 合作方广告预加载后报出的价格，加载失败时为-1
 */
public interface IComparePriceCallback {
    void onComparePrice(float price);
}
