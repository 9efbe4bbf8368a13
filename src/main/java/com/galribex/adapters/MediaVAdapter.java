/*
 * Shows a Qhad banner inside the AdViewManager's container view for one ration and forwards the
 * SDK's listener events to the base adapter's reporting methods. load registers the class as
 * "62_banner" only when the IQhBannerAd class can be loaded; otherwise ClassNotFoundException
 * skips registration. initAdapter stores the ration's suffixKey and context. handle resolves the
 * manager and the container's Activity, turns on SDK logging and lets Qhad.showBanner place the
 * banner in the container itself, so no addSubView call is made. clean releases the SDK's state
 * for the stored context.
 */
package com.galribex.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.AdViewAdRegistry;
import com.galribex.manager.AdViewManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;
import com.qhad.ads.sdk.adcore.Qhad;
import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhBannerAd;

public class MediaVAdapter extends AdViewAdapter {
	private Context activity;
	private String key;
	private IQhBannerAd bannerAd;

	public static void load(AdViewAdRegistry registry) {
		try {
			if (Class.forName("com.qhad.ads.sdk.interfaces.IQhBannerAd") != null) {
				registry.registerClass(networkType()+"_banner", MediaVAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			return;
		}
	}

	@Override
	public void initAdapter(Context context, AdViewManager manager, Ration ration) {
		super.initAdapter(context, manager, ration);
		this.key = ration.suffixKey;
		this.activity = context;
	}

	@Override
	public void handle() {
		Tools.logInfo("Into MvAd");
		
		AdViewManager manager = adViewManagerReference.get();
		if (manager == null) {
		    return;
		}
		// The Activity comes from the container view, which must belong to an Activity for this
		// cast to succeed.
		final Activity activity = (Activity) manager.getView(manager, key).getContext();
		if (activity == null) {
		    return;
		}
		Qhad.setLogSwitch(activity,true);
		// The container view for this key and ration.key as the slot id are handed to the SDK,
		// which adds its view there.
		this.bannerAd = Qhad.showBanner(manager.getView(manager, key),activity, ration.key, false);
		
		this.bannerAd.setAdEventListener(new IQhAdEventListener(){

			@Override
			public void onAdviewGotAdSucceed() {
				Tools.logInfo("onAdviewGotAdSucceed");
				// The SDK gives a single event for a loaded ad, so ready, received and displayed
				// are all reported from it.
				onAdReady(activity, key, ration);
				onAdRecieved(activity, key, ration);
				onAdDisplyed(activity, key, ration);
			}

			@Override
			public void onAdviewGotAdFail() {
				Tools.logInfo("onAdviewGotAdFail");
				// There is no once-only guard here, so every failure callback produces a failure
				// report.
				onAdFailed(activity, key, ration);
			}

			@Override
			public void onAdviewClosed() {
				Tools.logInfo("onAdviewClosed");
				// The stored bannerAd field is used because the listener has no reference to the
				// banner passed to it.
				bannerAd.closeAds();
			}

			@Override
			public void onAdviewDismissedLandpage() {
				
			}

			@Override
			public void onAdviewIntoLandpage() {
				
			}

			@Override
			public void onAdviewClicked() {
				Tools.logInfo("MvAd:onAdviewClicked");
				onAdClick(activity, key, ration);
			}

			@Override
			public void onAdviewRendered() {
				
			}

			@Override
			public void onAdviewDestroyed() {
				Tools.logInfo("onAdviewDestroyed");
			}
			
		});
	}

	@Override
	public void clean() {
		super.clean();

		// The context saved in initAdapter is cast to Activity, so a non-Activity context would
		// throw ClassCastException here.
		Qhad.activityDestroy((Activity)activity);
	}

	private static int networkType(){
		return 62;
	}

}
