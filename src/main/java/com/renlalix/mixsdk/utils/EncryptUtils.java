/*
 * MD5 hex digest helper with a checked exception turned into an unchecked one.
 */
package com.renlalix.mixsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * The MD5 of the text's UTF-8 bytes, as 32 hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0 to 255, so 0xAB prints as "ab" and not as
                // the sign-extended "ffffffab".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 is required on every Java platform, so getInstance is not expected to fail here.
            throw new RuntimeException(e);
        }
    }
}
