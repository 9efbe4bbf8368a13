/*
 * Stand-in for the MediaV (Qhad) ad SDK, which no package registry serves: the banner's events.
 */
package com.qhad.ads.sdk.interfaces;

public interface IQhAdEventListener {
	void onAdviewGotAdSucceed();

	void onAdviewGotAdFail();

	void onAdviewClosed();

	void onAdviewDismissedLandpage();

	void onAdviewIntoLandpage();

	void onAdviewClicked();

	void onAdviewRendered();

	void onAdviewDestroyed();
}
