package com.jd.jdadsdk;

import android.app.Activity;

import com.jd.util.DeviceUtil;

import java.util.Map;

public class NativeAdControl extends BaseAds{
	private int retryCount = 0;
	private JDAdAsyncTask asyncTask;
	
	public NativeAdControl(Activity context, String pid, Map params,
			boolean lazyload, String adKinds) {
		super(context, pid, params, lazyload, adKinds);
		
	}
	
	@Override
	public void onResponse(Response resp) {
		super.onResponse(resp);
		AdLog.debug("myTag NativeAdControl setResponse AA : "+resp.getCode());
		// Any code other than 1000 is reported as "network error".
		if (resp.getCode() == 1000) {
			AdLog.debug("myTag NativeAdControl setResponse BB");
			if (requestCallback != null) {
				requestCallback.onRequestSuccess(resp);
			}
			retryCount = 0;
			setStateAds();
		} else {// 请求广告失败
			if (requestCallback != null) {
				requestCallback.onRequestFailed(resp.getCode(), "network error");
			}

			setStateDefault();
			if (autoReload) {// 开启自动刷新
				AdLog.debug("lazyReload: reconnecting server to fetch html...");
				scheduleRetry();
			}
		}
		
	}
	
	@Override
	protected void requestAd() {
		// super.requestAd runs before the cap check, so it runs on every call.
		super.requestAd();
		// retryCount is reset by a success, so a load makes at most two requests, its retry included.
		if (retryCount > 1) {
			return;
		}
		retryCount++;
		if (DeviceUtil.isNetworkAvailable(activity)) {
			asyncTask = new JDAdAsyncTask(this);
			asyncTask.execute();
		} else {
			// Without network the retry is scheduled without a failure callback, unlike the banner
			// control.
			scheduleRetry();
		}
	}
	
	@Override
	protected void scheduleRetry() {
		super.scheduleRetry();
	}
	

}
