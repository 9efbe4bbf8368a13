/*
 * Plugs a JDBannerAdView banner into the AdViewManager's container view for one ration and reports
 * its events back through the base adapter. load registers the class under the key "72_banner"
 * only when the SDK's AdListener class can be found. initAdapter must run first to store the
 * ration's suffixKey. handle then builds a 320x48 banner, maps each SDK callback to the base
 * class's reporting methods, starts loading and attaches the banner view.
 */
package com.galribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.jdadsdk.AdListener;
import com.jd.jdadsdk.JDBannerAdView;
import com.galribex.AdViewAdRegistry;
import com.galribex.manager.AdViewManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

public class JdAdapter extends AdViewAdapter {
	private Context activity;
	private String key;
	private JDBannerAdView banner;
	private boolean hasFailed;

	public static void load(AdViewAdRegistry registry) {
		try {
			// Class.forName throws rather than returning null, so a missing SDK takes the catch
			// path and the registry is left unchanged.
			if (Class.forName("com.jd.jdadsdk.AdListener") != null) {
				registry.registerClass(networkType() + "_banner", JdAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			return;
		}
	}

	@Override
	public void initAdapter(Context context, AdViewManager manager, Ration ration) {
		super.initAdapter(context, manager, ration);
		// suffixKey identifies the manager's container view, while ration.key is passed to the SDK
		// as the ad slot id in handle.
		this.key = ration.suffixKey;
		this.activity = context;
	}

	@Override
	public void handle() {
		Tools.logInfo("Into Jd");
		AdViewManager manager = adViewManagerReference.get();
		if (manager == null) {
			return;
		}
		// The Activity is taken from the container view's context rather than the stored context,
		// and the cast requires that view to live in an Activity.
		final Activity activity = (Activity) manager.getView(manager, key).getContext();
		if (activity == null) {
			return;
		}

		banner = new JDBannerAdView(activity, ration.key, "320x48");

		banner.setClosable(false);
		banner.setAdListener(new AdListener(){
			@Override
			public void onClickAd() {
				onAdClick(activity, key, ration);
			}

			@Override
			public void onLoadingFinish() {

			}

			@Override
			public void reqFailed(int errCode, String msg) {
				// hasFailed is never reset, so each adapter instance reports a failure at most
				// once even if the SDK calls reqFailed repeatedly.
				if(!hasFailed){
					hasFailed = true;
					Tools.logInfo("reqFailed jd " + errCode);
					onAdFailed(activity, key, ration);
				}
			}

			@Override
			public void reqSuccess() {
				Tools.logInfo("reqSuccess");
				// One success event reports both received and ready, in that order.
				onAdRecieved(activity, key, ration);
				onAdReady(activity, key, ration);
			}

			@Override
			public void showSuccess() {
				try {
					Tools.logInfo("onAdShow");
					onAdDisplyed(activity, key, ration);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		banner.loadAds();
		View bannerView = banner.getView();
		// The banner view is attached right after loadAds, before any success callback has
		// arrived.
		manager.addSubView(manager.getView(manager, key), bannerView, key);
	}

	@Override
	public void clean() {
		super.clean();
		if(banner != null){
			banner = null;
		}
	}

	private static int networkType(){
		return 72;
	}
}
