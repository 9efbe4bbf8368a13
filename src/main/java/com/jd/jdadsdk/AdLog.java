/*
 * Logs the SDK's messages under one tag at error, debug or info level.
 */
package com.jd.jdadsdk;

import android.util.Log;

public class AdLog {
	private static final String TAG = "JDAdSdk";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
