/*
 * Identifies the device brand from android.os.Build fields and reads vendor OS version strings
 * from system properties. getSystemProperty calls SystemProperties.get through reflection and
 * returns null on any failure. isHonor and getColorOsVersion store what they read in magicVersion
 * and colorOsVersion. As a result, getMagicOsVersion returns a value only after isHonor has run on
 * a device with the honor brand.
 */
package com.ss.android.dypay.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import java.util.Locale

object DeviceUtils {
    /**
     * 是否荣耀
     */
    fun isHonor(): Boolean {
        // Needs both the honor brand and a non-empty ro.build.version.magic property; the property
        // is read only for that brand.
        if (TextUtils.equals("honor", Build.BRAND?.toLowerCase())) {
            magicVersion = getSystemProperty("ro.build.version.magic") ?: ""
            if (!TextUtils.isEmpty(magicVersion)) {
                return true
            }
        }
        return false
    }

    /**
     * Magic OS
     */
    fun getMagicOsVersion(): String? = magicVersion?.takeIf {
        it.startsWith("MagicOS_", ignoreCase = true)
    }?.substring(8)

    /**
     * Matches the manufacturer as a case-insensitive substring, or else the lower-cased brand
     * exactly.
     */
    fun isHuawei(): Boolean {
        if (Build.MANUFACTURER != null &&
                Build.MANUFACTURER.toUpperCase(Locale.getDefault()).contains("HUAWEI")) {
            return true
        }
        return TextUtils.equals("huawei", Build.BRAND?.toLowerCase())
    }

    /**
     * 是否 OPPO
     */
    fun isOppo(): Boolean {
        return TextUtils.equals("oppo", Build.BRAND?.toLowerCase())
    }

    /**
     * 是否一加
     */
    fun isOnePlus(): Boolean {
        return Build.MANUFACTURER.equals("OnePlus", true) || Build.BRAND.equals("OnePlus", true)
    }

    /**
     * ColorOS
     */
    fun getColorOsVersion(): String? {
        // Tries the first property and reads the second only when the first is empty. A value such
        // as V13.1 yields 13.1, and one not starting with V yields null.
        colorOsVersion = getSystemProperty("ro.build.version.opporom") ?: ""
        if (TextUtils.isEmpty(colorOsVersion)) {
            colorOsVersion = getSystemProperty("ro.build.version.oplusrom") ?: ""
        }
        return colorOsVersion?.takeIf {
            it.startsWith("V", ignoreCase = true)
        }?.substring(1)
    }


    /**
     * Returns a 0 by 0 point without a context or resources; otherwise the display width and
     * height in pixels.
     */
    fun getScreenSize(context: Context?): Point {
        if (context == null || context.resources == null) {
            return Point(0, 0)
        }
        val resources = context.resources
        val metrics = resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Any reflection failure, including a null result failing the String cast, returns null.
     */
    fun getSystemProperty(name: String): String? {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getDeclaredMethod("get", String::class.java)
            return get.invoke(systemProperties, name) as String
        } catch (e: Exception) {
            return null
        }
    }

    var magicVersion: String? = null

    @JvmField var colorOsVersion: String? = null
}
