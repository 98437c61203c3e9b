// Stand-in for ToBid's SDK entry class (com.windmill.sdk.WindMillAd). The ad module only checks that this
// class is on the class path (ThirdAdSupport) before it registers its ToBid dispatcher.
package com.windmill.sdk;

public class WindMillAd {
}
