/*
 * Hears, through AdWebView.setLoadingListener, that a page finished loading.
 */
package com.jd.jdadsdk;

public interface JDWebViewLoadingListener {
	void onPageFinished();
}
