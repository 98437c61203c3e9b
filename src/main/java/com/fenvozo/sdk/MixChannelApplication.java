package com.fenvozo.sdk;

import android.app.Application;

/**
 * The channel's Application base that the aggregation SDK's MixApplication extends; the channel
 * work itself runs through the proxy listeners that MixSDK loads.
 */
public class MixChannelApplication extends Application {
}
