// Stand-in for the analytics SDK's InitConfig (com.bytedance.miniapplog): the app id, the channel and the
// device-identifier switches that DyPay turns off before it starts the logger.
package com.bytedance.miniapplog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean imeiEnable = true;
    public boolean serialEnable = true;
    public boolean androidIdEnable = true;
    public boolean networkTypeEnable = true;
    public boolean packageInfoEnable = true;
    public boolean simEnable = true;
    public boolean networkOperatorEnable = true;
    public boolean oaidEnable = true;
    public boolean macEnable = true;
    public boolean isRuntimeExecEnable = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }
}
