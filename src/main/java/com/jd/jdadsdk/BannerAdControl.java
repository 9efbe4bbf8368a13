package com.jd.jdadsdk;

import android.app.Activity;

import com.jd.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BannerAdControl extends BaseAds {
	protected int delay;
	protected Timer timer;
	JDAdAsyncTask asyncTask;
	private int reloadCount = 0;

	public BannerAdControl(Activity context, String pid, Map params,
			boolean lazyload) {
		super(context, pid, params, lazyload, "banner");
	}

	@Override
	public void onResponse(Response resp) {
		super.onResponse(resp);
		// Only code 1000 counts as success. Every other code is reported as "params error".
		if (resp.getCode() == 1000) {
			if (requestCallback != null) {
				requestCallback.onRequestSuccess(resp);
			}
			setStateAds();
		} else {// 请求广告失败
			if (requestCallback != null) {
				requestCallback.onRequestFailed(resp.getCode(), "params error");
			}

			setStateDefault();
			// Retries after a failed response only when autoReload is set.
			if (autoReload) {// 开启自动刷新
				AdLog.debug("lazyReload: reconnecting server to fetch html...");
				scheduleRetry();
			}
		}
	}

	@Override
	protected void requestAd() {
		// A retry's timer has fired by the time its request runs, so its thread is released here.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// reloadCount is never reset, so an instance sends at most two requests, retries included.
		if(reloadCount  > 1) {
			return;
		}
		reloadCount++;
		if (DeviceUtil.isNetworkAvailable(activity)) {
			asyncTask = new JDAdAsyncTask(this);
			asyncTask.execute();
		} else {
			if (requestCallback != null) {
				// Code 3000 is reported for missing network. The retry is scheduled even when
				// autoReload is off.
				requestCallback.onRequestFailed(3000, "no network");
			}
			scheduleRetry();
		}

	}

	@Override
	protected void scheduleRetry() {
		// Daemon timer, so it never keeps the process alive. The retry fires after delay
		// milliseconds.
		timer = new Timer(true);
		timer.schedule(new ReloadTimerTask(this), delay);
	}

	@Override
	protected void setStateDefault() {
		adState = AdState.Ads_Default;
	}

	@Override
	protected void setStateAds() {
		adState = AdState.Ads_Ads;
	}

	@Override
	public void destroy() {
		cancelPending();
	}

	@Override
	public void cancelPending() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (asyncTask != null) {
			// false lets a request already in progress finish. Only the pending callback is
			// cancelled.
			asyncTask.cancel(false);
			asyncTask = null;
		}
	}

	@Override
	protected void initHeaders() {
		headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");
		headers.put("x-openrtb-version", "2.0");
	}

}
