/*
 * Tells JDAdView.createAds whether an ad request succeeded, with response or code.
 */
package com.jd.jdadsdk;

public interface RequestCallback {
	void onRequestSuccess(Response resp);

	void onRequestFailed(int code, String msg);
}
