/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.fendatro.advert.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    public static String getMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask stops negative bytes from sign-extending, so each byte yields
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields an empty string instead of an exception.
            return "";
        }
    }
}
