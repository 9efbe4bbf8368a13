package com.jd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.jdadsdk.JDWebViewLoadingListener;

/**
 * The web view that holds an ad's markup.
 */
public class AdWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * The listener hears when a page has finished loading.
	 */
	public void setLoadingListener(final JDWebViewLoadingListener listener) {
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageFinished();
			}
		});
	}
}
