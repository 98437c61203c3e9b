/*
 * Wraps android.util.Log with a default tag, a global on/off switch read from an asset, and a
 * prefix naming the calling method, file and line. Each public method returns early when logging
 * is off, records the caller's frame in shared static fields, then formats with createLog. The e
 * methods and single-argument i instead split messages longer than 4000 characters into chunks
 * that are logged without the prefix.
 */
package com.fendatro.media.utils;

import android.app.Application;
import android.text.TextUtils;

import java.io.InputStream;

// 自定义android log printer
public class Log {
	private static String tag = "wanAd";
	/**
	 * Logging is on until init reads the asset, so messages logged before init still print.
	 */
	private static boolean Debug = true;

	private static int LOG_MAXLENGTH = 4000;
	static String className;// 类名

	static String methodName;// 方法名

	static int lineNumber;// 行数

	public static void init(Application application){
		// The asset setting takes effect only once this has been called with the application.
		Debug = initLog(application);
	}

	private static boolean initLog(Application application) {
		String isLog = "";
		try {
			//assets中配置是否要显示log日志
			InputStream is = application.getAssets().open("Log.ini");
			// Read the entire asset into a local byte buffer.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			isLog = new String(buffer, "UTF-8");
		} catch (Exception e) {
			i(e.getMessage());
		}
		// A missing, unreadable or empty asset leaves logging on. Only content exactly equal to
		// false, compared without trimming, turns it off, so a trailing newline keeps it on.
		return TextUtils.isEmpty(isLog) ? true : !isLog.equals("false");
	}

	/**
	 * Produces text such as methodName : run(Foo.java:42)--- followed by a tab and the message.
	 */
	private static String createLog(String log) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("methodName : " + methodName);
		buffer.append("(");
		buffer.append(className);
		buffer.append(":");
		buffer.append(lineNumber);
		buffer.append(")---");
		buffer.append("\t" + log);

		return buffer.toString();
	}

	/**
	 * Index 1 is the frame that called the public Log method, because index 0 is the public method
	 * that built the Throwable. The results sit in static fields that createLog reads, so this
	 * must run first.
	 */
	private static void getMethodNames(StackTraceElement[] sElements) {
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	/**
	 * The Log Level:Error
	 * 
	 * @param message
	 */
	public static void e(String message) {

		// This overload alone also drops empty or null messages.
		if (!isDebuggable()||TextUtils.isEmpty(message)) {
			return;
		}
		getMethodNames(new Throwable().getStackTrace());
		// Example: a 9000-character message, once trimmed, is logged as chunks of 4000, 4000 and
		// 1000 characters, each trimmed again and without the caller prefix.
		if (message.length() > LOG_MAXLENGTH) {

			int MAXLENGTH = 0;
			message = message.trim();
			MAXLENGTH = LOG_MAXLENGTH;
			int index = 0;
			String sub;
			while (index < (message.length())) {
				if (message.length() <= index + MAXLENGTH) {
					sub = message.substring(index);
				} else {
					sub = message.substring(index, index + MAXLENGTH);
				}

				index += MAXLENGTH;
				android.util.Log.e(tag, sub.trim());
			}
		} else {
			android.util.Log.e(tag, createLog(message));
		}

	}

	/**
	 * The Log Level:Error
	 * 
	 */
	public static void e(String TAG, String message) {

		if (!isDebuggable()) {
			return;
		}
		getMethodNames(new Throwable().getStackTrace());

		// Long messages always go under the default tag; the TAG argument applies only to short
		// ones.
		if (message.length() > LOG_MAXLENGTH) {

			int MAXLENGTH = 0;
			message = message.trim();
			MAXLENGTH = LOG_MAXLENGTH;
			int index = 0;
			String sub;

			while (index < (message.length())) {
				if (message.length() <= index + MAXLENGTH) {
					sub = message.substring(index);
				} else {
					sub = message.substring(index, index + MAXLENGTH);
				}
				index += MAXLENGTH;
				android.util.Log.e(tag, sub.trim());
			}

		} else {
			// An empty or null TAG falls back to the default tag.
			if (!TextUtils.isEmpty(TAG)) {
				android.util.Log.e(TAG, createLog(message));
			} else {
				android.util.Log.e(tag, createLog(message));
			}
		}
	}

	/**
	 * The Log Level:Info
	 * 
	 * @param message
	 */
	public static void i(String message) {

		if (!isDebuggable()) {
			return;
		}
		getMethodNames(new Throwable().getStackTrace());

		if (message.length() > LOG_MAXLENGTH) {

			int MAXLENGTH = 0;
			message = message.trim();
			MAXLENGTH = LOG_MAXLENGTH;
			int index = 0;
			String sub;
			while (index < (message.length())) {
				if (message.length() <= index + MAXLENGTH) {
					sub = message.substring(index);
				} else {
					sub = message.substring(index, index + MAXLENGTH);
				}
				index += MAXLENGTH;

				android.util.Log.i(tag, sub.trim());
			}
		} else {
			android.util.Log.i(tag, createLog(message));
		}

	}

	/**
	 * The Log Level:Info
	 * 
	 * @param TAG
	 * @param message
	 */
	public static void i(String TAG, String message) {

		if (!isDebuggable()) {
			return;
		}
		getMethodNames(new Throwable().getStackTrace());

		// Unlike i(message), this overload never splits long messages.
		if (!TextUtils.isEmpty(TAG)) {
			android.util.Log.i(TAG, createLog(message));
		} else {
			android.util.Log.i(tag, createLog(message));
		}
	}

	/**
	 * The Log Level:Debug
	 * 
	 * @param message
	 */
	public static void d(String message) {

		if (!isDebuggable()) {
			return;
		}

		getMethodNames(new Throwable().getStackTrace());
		android.util.Log.d(tag, createLog(message));

	}
	/**
	 * The Log Level:Verbose
	 * 
	 * @param message
	 */
	public static void v(String message) {

		if (!isDebuggable()) {
			return;
		}

		getMethodNames(new Throwable().getStackTrace());
		android.util.Log.v(tag, createLog(message));

	}
	/**
	 * The Log Level:warn
	 *
	 * @param message
	 */
	public static void w(String message) {

		if (!isDebuggable()) {
			return;
		}

		getMethodNames(new Throwable().getStackTrace());
		android.util.Log.w(tag, createLog(message));

	}
	/**
	 * The Log Level:wtf
	 *
	 * @param message
	 */
	public static void wtf(String message) {

		if (!isDebuggable()) {
			return;
		}

		getMethodNames(new Throwable().getStackTrace());
		android.util.Log.wtf(tag, createLog(message));

	}
	private static boolean isDebuggable() {
		return Debug;
	}

}
