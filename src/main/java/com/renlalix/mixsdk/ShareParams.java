package com.renlalix.mixsdk;

/**
 * What a share plugin shares; no share plugin is configured in this app.
 */
public class ShareParams {
}
