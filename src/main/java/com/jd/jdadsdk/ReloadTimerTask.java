package com.jd.jdadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Makes an ad request again, from the main thread as the first one was made.
 */
class ReloadTimerTask extends TimerTask {
	private final BaseAds ads;

	ReloadTimerTask(BaseAds ads) {
		this.ads = ads;
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ads.requestAd();
			}
		});
	}
}
