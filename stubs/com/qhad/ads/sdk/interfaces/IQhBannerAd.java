/*
 * Stand-in for the MediaV (Qhad) ad SDK, which no package registry serves: a shown banner.
 */
package com.qhad.ads.sdk.interfaces;

public interface IQhBannerAd {
	void setAdEventListener(IQhAdEventListener listener);

	void closeAds();
}
