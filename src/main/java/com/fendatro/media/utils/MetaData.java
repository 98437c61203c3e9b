/*
 * Reads typed values from the application's manifest meta-data bundle, which the package manager
 * fetches again on each call. Each method catches every exception and falls back to a default
 * instead of throwing.
 */
package com.fendatro.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetaData  {



		/**
		 * Returns -1 when the app has no meta-data bundle, 0 when the key is missing or the lookup
		 * throws, and otherwise the stored int.
		 */
		public static int getIntFromMateData(Context ctx, String key) {
			int value = -1;
			PackageManager pm = ctx.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					value = metaData.getInt(key, 0);
				}
			} catch (Exception e) {
				value = 0;
			}
			return value;
		}

		/**
		 * Same scheme as the int reader: -1 with no bundle, 0 for a missing key or a failure.
		 */
		public static long getLongFromMateData(Context ctx, String key) {
			long value = -1;
			PackageManager pm = ctx.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					value = metaData.getLong(key, 0);
				}
			} catch (Exception e) {
				value = 0;
			}
			return value;
		}

		/**
		 * Any stored type is turned into text by string concatenation, so an int 5 becomes the
		 * string 5. No bundle, a missing key or an exception all give an empty string.
		 */
		public static String getStringFromMateData(Context ctx, String key) {
			String value = "";
			PackageManager pm = ctx.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (metaData == null) {
					return value;
				}
				if (metaData.get(key) == null) {
					return "";
				}
				value = metaData.get(key) + "";
				if (TextUtils.isEmpty(value))
					return "";
			} catch (Exception e) {
				return "";
			}
			return value;
		}

		/**
		 * defaultValue applies only when the bundle exists but lacks the key; with no bundle or on
		 * an exception the result is false whatever the default.
		 */
		public static boolean getBooleanFromMateData(Context ctx, String key, boolean defaultValue) {
			boolean value = false;
			PackageManager pm = ctx.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					value = metaData.getBoolean(key, defaultValue);
				}
			} catch (Exception e) {
			}
			return value;
		}

		/**
		 * Returns the raw stored value, or null when there is no bundle, no such key, or the
		 * lookup fails.
		 */
		public static Object getObjectFromMateData(Context ctx, String key) {
			PackageManager pm = ctx.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					return metaData.get(key);
				}
			} catch (Exception e) {
			}
			return null;
		}

	/**
	 * Uses false as the default.
	 */
	public static boolean getBooleanFromMateData(Context ctx, String key) {
		return MetaData.getBooleanFromMateData(ctx, key, false);
	}
}
