package com.jd.jdadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jd.ui.AdWebView;
import com.jd.util.DeviceUtil;

import java.util.Map;

/**
 * banner 广告视图类
 * banner广告的尺寸为320x48、320x50、480x75或640x100,dip
 * 
 * @reqSuccess---当该广告返回请求成功，代表该广告请求成功
 * @reqFailed---与之对应，请求失败
 * @showSuccess---广告描画成功；
 * 
 */
public class JDBannerAdView extends JDAdView {
	/**
	 * Banner ad view. A web view holds the ad markup and a close button sits over its top right
	 * corner; both live in mParentLayout, which getView returns.
	 */
	private RelativeLayout mParentLayout;
	private AdWebView webView;
	// 320x48
	public static final String Banner_320_48 = "320x48";
	// 320x50;
	public static final String Banner_320_50 = "320x50"; 
	// 480x75
	public static final String Banner_480_75 = "480x75"; 
	// 640x100
	public static final String Banner_640_100 = "640x100";
	private String _adSize;
	int _height;
	int _width;
	private ImageButton imageButton;
	private static final int  CLOSE_BT_WIDTH = 12;
	boolean _closable = true;
	
	/**
	 * @param activity
	 *            Activity
	 * @param appid
	 *            在jd申请的appid
	 * @param adSize
	 *            广告尺寸，如Banner_320_48
	 */
	public JDBannerAdView(Activity activity, String appid, String adSize) {
		super(activity, appid);
		AdSdkUtil.init(activity.getApplication());
		_adSize = adSize;
		// initView must run before registerListener, because the listener attaches to the web view
		// created there and is skipped without error while that view is null.
		initView();
		registerListener();
	}
	
	/**
	 * banner是否有关闭按钮
	 * @param enable 默认为true 
	 */
	public void setClosable(boolean enable) {
		_closable = enable;
	}

	@Override
	protected Map getAdParams() {
		Map params = super.getAdParams();
		// These are the dip sizes set in initView, so getAdParams is only meaningful after the
		// constructor has run.
		params.put(BaseAds.AdParamKey.AdWidth, String.valueOf(_width));
		params.put(BaseAds.AdParamKey.AdHeight, String.valueOf(_height));
		return params;
	}
	
	private void initView() {
		// An adSize outside the four constants leaves _width and _height at 0, so the web view is
		// sized 0x0 and the request sends 0 for both.
		if (Banner_320_48.equals(_adSize)) {
			_width = 320;
			_height = 48;
		} else if (Banner_320_50.equals(_adSize)) {
			_width = 320;
			_height = 50;
		} else if (Banner_480_75.equals(_adSize)) {
			_width = 480;
			_height = 75;
		} else if (Banner_640_100.equals(_adSize)) {
			_width = 640;
			_height = 100;
		} 
		
		// Sizes are dip. The cast truncates, so 320x50 at density 1.5 gives 480x75 px, and 320 at
		// density 1.33 gives 425 px.
		int width = (int) (_width * DeviceUtil.getScreenDensity(mActivity));
		int height = (int) (_height * DeviceUtil.getScreenDensity(mActivity));
		
		mParentLayout = new RelativeLayout(mActivity);
		mParentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
		webView = new AdWebView(mActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
		
		webView.setLayoutParams(lp);
		imageButton = new ImageButton(mActivity);
		imageButton.setBackgroundDrawable(AdSdkUtil.loadAssetDrawable(mActivity, "jd_banner_close.png"));
		
		// A 12 dip square with 5 dip margins. At density 2.0 that is 24 px, inset 10 px from the
		// top and right.
		int btWidth = (int) (DeviceUtil.getScreenDensity(mActivity) * CLOSE_BT_WIDTH);
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(btWidth, btWidth);
		
		imageLp.topMargin = (int) (DeviceUtil.getScreenDensity(mActivity) * 5);
		imageLp.rightMargin = (int) (DeviceUtil.getScreenDensity(mActivity) * 5);
		imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageButton.setLayoutParams(imageLp);
		// The button stays hidden until show(), and show() reveals it only when _closable is set.
		// setClosable therefore affects only later show() calls.
		imageButton.setVisibility(View.INVISIBLE);
		imageButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				hide();
				if (mListener != null) {
					mListener.hideClicked();
				}
			}
		});

		// Index 1 draws the button above the web view so it stays clickable.
		mParentLayout.addView(webView, 0);
		mParentLayout.addView(imageButton, 1);
	}

	/**
	 * 开始第一次加载广告
	 */
	public void loadAds() {
		createAds("https://adserver.example/adx/sdk", getAdParams(), true);
	}

	public View getView() {
		return mParentLayout;
	}	
		
	private void registerListener() {
		if (webView != null) {
			webView.setLoadingListener(new JDWebViewLoadingListener() {
				@Override
				public void onPageFinished() {
					// The view is shown only after the markup finishes rendering, so showSuccess
					// always follows reqSuccess.
					show();
					clickWebView(webView);
				}
			});
		}
	}
	
	@Override
	protected void show() {
		if (_closable) {
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.INVISIBLE);
		}
		
		mParentLayout.setVisibility(View.VISIBLE);
		// 显示广告
		if (mListener != null) {
			mListener.showSuccess();
		}
	}

	@Override
	protected void hide() {
		if (mParentLayout != null) {
			// The banner stays in place, hidden, so that a later show() can bring it back.
			mParentLayout.setVisibility(View.GONE);
			mParentLayout.destroyDrawingCache();
		}
	}

	@Override
	protected void onLoadSuccess(AdResponseParser adParser) {
		super.onLoadSuccess(adParser);
		AdLog.debug("tag html:" + adParser.getAdMarkup());
		webView.loadData(adParser.getAdMarkup(), "text/html; charset=UTF-8",
				null);
		// reqSuccess fires once the markup is handed to the web view, before it has rendered.
		if (mListener != null) {
			mListener.reqSuccess();
		}
	}

	@Override
	protected void onLoadFailed(int errorCode, String errorString) {
		super.onLoadFailed(errorCode, errorString);
		// A failed request hides the banner until a retry shows it.
		hide();
		if (mListener != null) {
			mListener.reqFailed(errorCode, errorString);
		}
	}
}
