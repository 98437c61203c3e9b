/*
 * Payment plugin contract with type code 2, taking all order data in one PayParams object.
 */
package com.renlalix.mixsdk;

public interface IPay extends IPlugin {

    int PLUGIN_TYPE = 2;

    void pay(PayParams params);
}
