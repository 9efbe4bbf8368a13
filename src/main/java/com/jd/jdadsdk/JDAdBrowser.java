package com.jd.jdadsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-app browser that opens an ad's landing page (the intent extra URL): the page's title
 * above it, back, forward and reload below it.
 */
public class JDAdBrowser extends Activity {
	public static final String URL = "url";
	WebView webView;
	TextView titleView;
	private Button backButton;
	private Button forwardButton;
	private Button reloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		root.addView(titleView);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new JDAdBrowserWebClient(this));
		webView.setWebChromeClient(new JDAdBrowserChromeClient(this));
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		backButton = addButton(bar, "后退", new JDAdBrowserBackListener(this));
		forwardButton = addButton(bar, "前进", new JDAdBrowserForwardListener(this));
		reloadButton = addButton(bar, "刷新", new JDAdBrowserReloadListener(this));
		root.addView(bar);
		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra(URL));
		updateNavigation(false);
	}

	private Button addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		bar.addView(button);
		return button;
	}

	/**
	 * While a page loads, nothing is enabled; once it has loaded, back and forward follow the
	 * history.
	 */
	void updateNavigation(boolean loaded) {
		backButton.setEnabled(loaded && webView.canGoBack());
		forwardButton.setEnabled(loaded && webView.canGoForward());
		reloadButton.setEnabled(loaded);
	}

	/**
	 * A web link opens here; any other (market:, tel:, ...) goes to the app that views it.
	 */
	void OnJDAdBrowserEvent(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			webView.loadUrl(url);
			updateNavigation(false);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	void onPageLoaded() {
		AdLog.debug("landing page loaded: " + webView.getUrl());
	}
}
