/*
 * Linear string search. A null array or value answers false, and null elements never match, since
 * equals is called on value.
 */
package com.renlalix.mixsdk.utils;

public class Arrays {

    /**
     * True when one element of the array equals the value.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null || value == null) {
            return false;
        }
        for (String s : array) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
