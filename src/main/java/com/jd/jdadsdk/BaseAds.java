package com.jd.jdadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One kind of ad request: its params, headers, state and the callback that hears the answer.
 * Subclasses decide when a request is made and retried.
 */
public class BaseAds {
	/**
	 * The names under which an ad request carries its details.
	 */
	public static class AdParamKey {
		public static final String AppId = "appid";
		public static final String AdWidth = "width";
		public static final String AdHeight = "height";
		public static final String PackageName = "pkg";
		public static final String AppName = "appname";
		public static final String VersionName = "appver";
		public static final String VersionCode = "appvercode";
		public static final String UserAgent = "ua";
		public static final String DeviceId = "imei";
		public static final String AndroidId = "androidid";
		public static final String OsVersion = "osv";
		public static final String Brand = "brand";
		public static final String Model = "model";
		public static final String Ip = "ip";
		public static final String Carrier = "carrier";
		public static final String NetworkType = "net";
		public static final String ScreenDensity = "density";
		public static final String ScreenWidth = "sw";
		public static final String ScreenHeight = "sh";
	}

	protected Activity activity;
	protected Map params;
	/** The ad service; JDAdView.createAds sets the one it is given. */
	protected String url = "https://adserver.example/adx/sdk";
	protected RequestCallback requestCallback;
	protected boolean autoReload;
	protected AdState adState = AdState.Ads_Default;
	protected Map<String, String> headers;

	public BaseAds(Activity activity, String pid, Map params, boolean lazyload, String adKinds) {
		this.activity = activity;
		this.params = params;
		initHeaders();
	}

	public void onResponse(Response resp) {
		AdLog.debug("ad response code: " + resp.getCode());
	}

	/**
	 * Subclasses make the request; the base makes none.
	 */
	protected void requestAd() {
	}

	protected void scheduleRetry() {
		new ReloadTimerTask(this).run();
	}

	protected void setStateDefault() {
		adState = AdState.Ads_Default;
	}

	protected void setStateAds() {
		adState = AdState.Ads_Ads;
	}

	public void destroy() {
		cancelPending();
	}

	public void cancelPending() {
	}

	protected void initHeaders() {
		headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
	}
}
