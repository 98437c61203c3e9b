/*
 * Download plugin contract with type code 6; the flags choose whether a notice is shown and
 * whether the result is installed.
 */
package com.renlalix.mixsdk;

public interface IDownload extends IPlugin {

    int PLUGIN_TYPE = 6;

    void download(String url, boolean showNotice, boolean autoInstall);
}
