// Stand-in for TopOn's SDK entry class (com.anythink.core.api.ATSDK). The ad module only checks that this
// class is on the class path (ThirdAdSupport) before it registers its TopOn dispatcher.
package com.anythink.core.api;

/**
 * Empty here, unlike TopOn's ATSDK, which has static calls such as init.
 */
public class ATSDK {
}
