package com.jd.jdadsdk;

import android.view.View;

class JDAdBrowserForwardListener implements View.OnClickListener {
	final JDAdBrowser browser;
	JDAdBrowserForwardListener(JDAdBrowser jDAdBrowser){
		browser = jDAdBrowser;
	}
	
	@Override
	public void onClick(View v) {
		 // Navigation is marked pending here; the web client updates it again when the new page
		 // finishes.
		 browser.webView.goForward();
		 browser.updateNavigation(false);
	}
}
