package com.galribex.manager;

import android.view.View;
import android.view.ViewGroup;

import com.galribex.AdViewLayout;

/**
 * Finds, for the adapters, the layout that shows the banners of an app key.
 */
public class AdViewManager {
	private final String key;
	private final AdViewLayout layout;

	public AdViewManager(String key, AdViewLayout layout) {
		this.key = key;
		this.layout = layout;
	}

	/**
	 * The layout of key (a ration's suffixKey), or null for another key.
	 */
	public AdViewLayout getView(AdViewManager manager, String key) {
		return manager.key.equals(key) ? manager.layout : null;
	}

	/**
	 * Puts a banner into parent in place of an older one.
	 */
	public void addSubView(ViewGroup parent, View view, String key) {
		parent.removeAllViews();
		parent.addView(view);
	}
}
