package com.jd.jdadsdk;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class AdSdkUtil {
	private static boolean initialized = false;
	private static Application application  = null;
	
	/**
	 * Only the first call takes effect, and later Application arguments are ignored.
	 */
	public static void init(Application application) {
		if (initialized) {
			return;
		}		
		AdSdkUtil.application = application;
		initialized = true;
	}
		
	public static BitmapDrawable loadAssetDrawable(Context context,
			String assetFileName) {
		// Returns null for a null context or an empty name, so callers may receive a null
		// drawable.
		if (context == null || TextUtils.isEmpty(assetFileName)) {
			return null;
		}
		// Reads the file from the class path under /assets/, not through AssetManager.
		InputStream is = context.getClass().getResourceAsStream(
				"/assets/" + assetFileName);
		BitmapDrawable drawable = new BitmapDrawable(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// The drawable has already been decoded from the stream.
			}
		}
		return drawable;
	}
	
	public static int getVersion() {
		return 1;
	}
}
