/*
 * Stand-in for the MediaV (Qhad) ad SDK, which no package registry serves and whose ad service is
 * not rebuilt here. showBanner puts a plain visible banner into the container, with a close mark,
 * and reports through the listener: got-ad success, a click on the banner, closed from the close
 * mark. An empty ad space id gets no ad.
 */
package com.qhad.ads.sdk.adcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhBannerAd;

public class Qhad {
	private static boolean logSwitch;

	public static void setLogSwitch(Context context, boolean on) {
		logSwitch = on;
	}

	public static IQhBannerAd showBanner(final ViewGroup container, Activity activity, final String adSpaceId,
			boolean test) {
		final Banner ad = new Banner(container);
		// The listener is set after this returns, so the outcome is reported from the main loop.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adSpaceId)) {
					log("no ad for an empty ad space id");
					ad.listener.onAdviewGotAdFail();
					return;
				}
				ad.show(adSpaceId);
				ad.listener.onAdviewGotAdSucceed();
			}
		});
		return ad;
	}

	/**
	 * The stand-in keeps nothing for an activity.
	 */
	public static void activityDestroy(Activity activity) {
		log("activityDestroy");
	}

	private static void log(String msg) {
		if (logSwitch) {
			Log.i("Qhad", msg);
		}
	}

	private static class Banner implements IQhBannerAd {
		private final ViewGroup container;
		private LinearLayout view;
		IQhAdEventListener listener;

		Banner(ViewGroup container) {
			this.container = container;
		}

		void show(String adSpaceId) {
			Context context = container.getContext();
			view = new LinearLayout(context);
			view.setBackgroundColor(Color.rgb(0, 90, 160));
			TextView text = new TextView(context);
			text.setText("MediaV " + adSpaceId);
			text.setTextColor(Color.WHITE);
			view.addView(text);
			TextView close = new TextView(context);
			close.setText(" X ");
			close.setTextColor(Color.YELLOW);
			view.addView(close);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdviewClicked();
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdviewClosed();
				}
			});
			container.addView(view);
		}

		@Override
		public void setAdEventListener(IQhAdEventListener listener) {
			this.listener = listener;
		}

		@Override
		public void closeAds() {
			container.removeView(view);
			listener.onAdviewDestroyed();
		}
	}
}
