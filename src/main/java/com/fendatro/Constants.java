/*
 * Holds mutable static settings; neither field is final, so both are meant to be assigned at
 * runtime.
 */
package com.fendatro;

/**
 * The SDK's settings: the server's base url comes from the manifest's FENDATRO_BASE_URL (API.initSDK).
 */
public class Constants {
    public static String BASE_URL = "";
    /** Set once the account has been upgraded (bound to a phone). */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
