package com.jd.jdadsdk;

import android.view.View;

class JDAdBrowserBackListener implements View.OnClickListener {
	final JDAdBrowser browser;
	JDAdBrowserBackListener(JDAdBrowser jDAdBrowser){
		browser = jDAdBrowser;
	}

	@Override
	public void onClick(View v) {
		// Navigation state is marked pending at once; onPageFinished sets it again when the page
		// arrives.
		browser.webView.goBack();
		browser.updateNavigation(false);
	}
}
