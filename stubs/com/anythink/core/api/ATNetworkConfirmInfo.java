// Stand-in for the TopOn core's download confirm info (the ad SDK is not rebuilt); it carries nothing.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
