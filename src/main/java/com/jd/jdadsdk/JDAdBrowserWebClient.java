package com.jd.jdadsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 
* 作用：设置 WebViewClient，拦截链接并在页面加载完成后更新导航
*/
class JDAdBrowserWebClient extends WebViewClient {
	final JDAdBrowser browser;
	JDAdBrowserWebClient(JDAdBrowser b){
		this.browser = b;
	}
	
	/** 
	* @描述:拦截超链接，改为自己处理的方式
	* @param view:WebView对象
	* @param url:要加载的URL
	* @return 
	*/
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from navigating itself, so every link goes through
		// OnJDAdBrowserEvent.
		browser.OnJDAdBrowserEvent(url);
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		browser.onPageLoaded();
		// true marks a finished load. The button listeners pass false right after starting one.
		browser.updateNavigation(true);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}
}
