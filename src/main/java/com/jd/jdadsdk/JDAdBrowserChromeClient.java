package com.jd.jdadsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 
* 作用：设置WebView辅助，处理网页Title获取
*/
class JDAdBrowserChromeClient extends WebChromeClient {
	final JDAdBrowser browser;
	JDAdBrowserChromeClient(JDAdBrowser b){
		this.browser = b;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	/** 
	* @描述:当WebView加载之后，返回 HTML 页面的标题 Title
	*/
	@Override
	public void onReceivedTitle(WebView view, String title) {
		// If the browser has no title bar, page titles are ignored.
		if(browser.titleView != null){
			browser.titleView.setText(title);
		}
	}
}
