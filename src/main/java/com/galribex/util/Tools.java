/*
 * Writes info messages to the Android log under tag AdView.
 */
package com.galribex.util;

import android.util.Log;

public class Tools {
	public static void logInfo(String msg) {
		Log.i("AdView", msg);
	}
}
