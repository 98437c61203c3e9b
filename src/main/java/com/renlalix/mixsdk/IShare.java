/*
 * Share plugin contract with type code 4, taking all share data in one ShareParams object.
 */
package com.renlalix.mixsdk;

public interface IShare extends IPlugin {

    int PLUGIN_TYPE = 4;

    void share(ShareParams params);
}
