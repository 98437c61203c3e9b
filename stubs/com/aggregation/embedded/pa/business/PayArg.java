// Stand-in for the MixTop channel's sign-in and billing SDK (com.aggregation.embedded), which is not
// served: only the members MixTopSDK calls.
package com.aggregation.embedded.pa.business;

public class PayArg {
    public String APP_NAME;
    public String APP_ORDER_ID;
    public String GAME_SERVER;
    public String APP_USER_ID;
    public String APP_USER_NAME;
    public String NOTIFY_URI;
    public String PRODUCT_ID;
    public String MONEY_AMOUNT;
    public String PRODUCT_NAME;
    public int PA_OPEN_UID;
    public String APP_EXT1;
    public String APP_EXT2;
}
