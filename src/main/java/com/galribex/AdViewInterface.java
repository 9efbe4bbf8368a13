package com.galribex;

/**
 * What the app hears of the banners that an AdViewLayout shows.
 */
public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
