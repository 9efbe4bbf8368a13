package com.jd.jdadsdk;

/**
 * Callbacks of an ad view. hideClicked has an empty body, so a listener may leave it out.
 */
public abstract class AdListener {
	public abstract void onClickAd();

	public abstract void onLoadingFinish();

	public abstract void reqFailed(int errCode, String msg);

	public abstract void reqSuccess();

	public abstract void showSuccess();

	public void hideClicked() {
	}
}
