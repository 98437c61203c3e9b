/*
 * Adds onProxyCreateAll to the application listener callbacks, as a creation hook separate from
 * onProxyCreate.
 */
package com.renlalix.mixsdk;

public interface IFullApplicationListener extends IApplicationListener {

    void onProxyCreateAll();
}
