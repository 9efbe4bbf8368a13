/*
 * Base for ad views. A subclass builds the request params with getAdParams and passes them, with a
 * service address, to createAds. createAds configures a new ad control and starts its request. The
 * answer comes back through onLoadSuccess or onLoadFailed, which a subclass may override.
 * clickWebView then turns link taps in the shown ad into listener clicks and JDAdBrowser launches.
 */
package com.jd.jdadsdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad views: builds the request, makes it through an ad control and reports the
 * outcome to the AdListener.
 */
public abstract class JDAdView {
	protected Activity mActivity;
	/**
	 * May be null; clickWebView checks it before reporting a click.
	 */
	protected AdListener mListener;
	private final String appid;

	public JDAdView(Activity activity, String appid) {
		mActivity = activity;
		this.appid = appid;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * The appid and the device and app details, under AdParamKey names.
	 */
	protected Map getAdParams() {
		// Keys are AdParamKey names, for example "appid" holds the constructor's id and "pkg" the
		// package name.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(BaseAds.AdParamKey.AppId, appid);
		params.put(BaseAds.AdParamKey.PackageName, DeviceUtil.getPackageName(mActivity));
		params.put(BaseAds.AdParamKey.AppName, DeviceUtil.getAppName(mActivity));
		params.put(BaseAds.AdParamKey.VersionName, DeviceUtil.getVersionName(mActivity));
		params.put(BaseAds.AdParamKey.VersionCode, DeviceUtil.getVersionCode(mActivity));
		params.put(BaseAds.AdParamKey.UserAgent, DeviceUtil.getUserAgent(mActivity));
		params.put(BaseAds.AdParamKey.DeviceId, DeviceUtil.getDeviceId(mActivity));
		params.put(BaseAds.AdParamKey.AndroidId, DeviceUtil.getAndroidId(mActivity));
		params.put(BaseAds.AdParamKey.OsVersion, DeviceUtil.getOsVersion(mActivity));
		params.put(BaseAds.AdParamKey.Brand, DeviceUtil.getBrand(mActivity));
		params.put(BaseAds.AdParamKey.Model, DeviceUtil.getModel(mActivity));
		params.put(BaseAds.AdParamKey.Ip, DeviceUtil.getLocalIpAddress());
		params.put(BaseAds.AdParamKey.Carrier, DeviceUtil.getOperatorName(mActivity));
		params.put(BaseAds.AdParamKey.NetworkType, DeviceUtil.getNetworkTypeName(mActivity));
		params.put(BaseAds.AdParamKey.ScreenDensity, DeviceUtil.getScreenDensity(mActivity));
		params.put(BaseAds.AdParamKey.ScreenWidth, DeviceUtil.getScreenWidth(mActivity));
		params.put(BaseAds.AdParamKey.ScreenHeight, DeviceUtil.getScreenHeight(mActivity));
		return params;
	}

	/**
	 * Requests an ad from url; onLoadSuccess or onLoadFailed hears the answer.
	 */
	protected void createAds(String url, Map params, boolean autoReload) {
		// A new control for each call; its url, autoReload and callback are all set before
		// requestAd is called.
		BannerAdControl adControl = new BannerAdControl(mActivity, appid, params, false);
		adControl.url = url;
		adControl.autoReload = autoReload;
		adControl.requestCallback = new RequestCallback() {
			@Override
			public void onRequestSuccess(Response resp) {
				// The response is wrapped in an AdResponseParser before it reaches onLoadSuccess.
				onLoadSuccess(new AdResponseParser(resp));
			}

			@Override
			public void onRequestFailed(int code, String msg) {
				onLoadFailed(code, msg);
			}
		};
		adControl.requestAd();
	}

	protected abstract void show();

	protected abstract void hide();

	/**
	 * The default only logs at debug level.
	 */
	protected void onLoadSuccess(AdResponseParser adParser) {
		AdLog.debug("ad loaded for " + appid);
	}

	protected void onLoadFailed(int errorCode, String errorString) {
		AdLog.error("ad request failed: " + errorCode + " " + errorString);
	}

	/**
	 * Arms the shown ad: tapping its link reports onClickAd and opens the link in JDAdBrowser.
	 */
	protected void clickWebView(WebView webView) {
		// Replaces the web view's current client, such as the one AdWebView.setLoadingListener
		// installs, so a page-finished listener set that way stops hearing once this runs.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mListener != null) {
					mListener.onClickAd();
				}
				// Every tapped link opens in JDAdBrowser with the URL as its extra; returning true
				// keeps the ad's own web view from loading the link.
				mActivity.startActivity(new Intent(mActivity, JDAdBrowser.class).putExtra(JDAdBrowser.URL, url));
				return true;
			}
		});
	}
}
