/*
 * Base of the network adapters that AdViewLayout creates by reflection. initAdapter must run
 * before handle. Each callback reaches the layout through the manager, using the key it is given,
 * which must match the manager's app key. A click or display is reported to that layout; a failure
 * cleans this adapter up and asks the layout to try its next network.
 */
package com.galribex.adapters;

import android.content.Context;

import com.galribex.AdViewLayout;
import com.galribex.manager.AdViewManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * Shows one network's banner in the layout of its ration and reports what comes of it.
 */
public abstract class AdViewAdapter {
	/**
	 * Weak, so an adapter does not keep the manager reachable; once the manager is collected,
	 * every callback finds no layout and does nothing.
	 */
	protected WeakReference<AdViewManager> adViewManagerReference;
	protected Ration ration;

	public void initAdapter(Context context, AdViewManager manager, Ration ration) {
		this.adViewManagerReference = new WeakReference<AdViewManager>(manager);
		this.ration = ration;
	}

	public abstract void handle();

	public void clean() {
	}

	/**
	 * Null when the manager is gone or when key differs from the manager's app key; callers then
	 * skip their report.
	 */
	private AdViewLayout layout(String key) {
		AdViewManager manager = adViewManagerReference.get();
		return manager == null ? null : manager.getView(manager, key);
	}

	protected void onAdClick(Context context, String key, Ration ration) {
		AdViewLayout layout = layout(key);
		if (layout != null) {
			layout.reportClick();
		}
	}

	protected void onAdDisplyed(Context context, String key, Ration ration) {
		AdViewLayout layout = layout(key);
		if (layout != null) {
			layout.reportDisplay();
		}
	}

	protected void onAdRecieved(Context context, String key, Ration ration) {
		Tools.logInfo("received an ad of network " + ration.type);
	}

	protected void onAdReady(Context context, String key, Ration ration) {
		Tools.logInfo("ad of network " + ration.type + " is ready");
	}

	/**
	 * Cleans this adapter and moves on to the next network.
	 */
	protected void onAdFailed(Context context, String key, Ration ration) {
		clean();
		AdViewLayout layout = layout(key);
		if (layout != null) {
			layout.rotateAd();
		}
	}
}
