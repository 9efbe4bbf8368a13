/*
 * States BaseAds switches between; Ads_Default is its starting state.
 */
package com.jd.jdadsdk;

public enum AdState {
	Ads_Default, Ads_Ads
}
