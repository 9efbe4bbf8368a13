package com.jd.jdadsdk;

import android.view.View;

class JDAdBrowserReloadListener implements View.OnClickListener {

	final JDAdBrowser browser;
	JDAdBrowserReloadListener(JDAdBrowser jDAdBrowser){
		browser = jDAdBrowser;
	}
	
	@Override
	public void onClick(View v) {
		 // Navigation is marked pending until the reloaded page finishes.
		 browser.webView.reload();
		 browser.updateNavigation(false);
	}
}
