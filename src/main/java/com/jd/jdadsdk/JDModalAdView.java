package com.jd.jdadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jd.ui.AdWebView;
import com.jd.util.DeviceUtil;

import java.util.Map;

/**
 * modal 广告视图类
 * 	modal广告的带宽有如下：
 * 	320x480,dip
 *  600x500,dip
 *  640x960,dip
 * 
 * @reqSuccess---当该广告返回请求成功，代表该广告请求成功
 * @reqFailed---与之对应，请求失败
 * @showSuccess---广告描画成功；
 * 
 */
public class JDModalAdView extends JDAdView {
	//广告尺寸类型 
	private String _adSize;
	// 广告高度
	private int _height;
	// 广告宽度
	private int _width;
	// modal view
	private RelativeLayout mParentLayout;
	// 广告页面webView
	private AdWebView mWebView;
	// 关闭按钮
	ImageButton mImageButton;
	/**
	 * Holds mParentLayout. It is created once in initView and reused by show and hide.
	 */
	private Dialog _dialog;

	// 关闭按钮大小
	private static final int CLOSE_BT_WIDTH = 20;
	
	public JDModalAdView(Activity activity, String appId, String adSize) {
		super(activity, appId);
		AdSdkUtil.init(activity.getApplication());
		_adSize = adSize;
		initView();
		registerListener();
	}

	@Override
	protected Map getAdParams() {
		Map params = super.getAdParams();
		params.put(BaseAds.AdParamKey.AdWidth, String.valueOf(_width));
		params.put(BaseAds.AdParamKey.AdHeight, String.valueOf(_height));
		return params;
	}

	public static final String Modal_320_480 = "320x480";
	public static final String Modal_600_500 = "600x500";
	public static final String Modal_640_960 = "640x960";

	private void initView() {
		// An unknown adSize leaves width and height at 0, so the web view, the dialog content and
		// the request size are all 0.
		if (Modal_320_480.equals(_adSize)) {
			_width = 320;
			_height = 480;
		} else if (Modal_600_500.equals(_adSize)) {
			_width = 600;
			_height = 500;
		} else if (Modal_640_960.equals(_adSize)) {
			_width = 640;
			_height = 960;
		}
		mParentLayout = new RelativeLayout(mActivity);
		mParentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		mWebView = new AdWebView(mActivity);

		// Dip to pixels with truncation. For example, 640x960 at density 2.0 gives 1280x1920 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (_width * DeviceUtil
				.getScreenDensity(mActivity)), (int) (_height * DeviceUtil
				.getScreenDensity(mActivity)));
		mWebView.setLayoutParams(lp);
		mImageButton = new ImageButton(mActivity);

		// A 20 dip close button with 8 dip margins. At density 1.5 that is 30 px, inset 12 px.
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams((int) (CLOSE_BT_WIDTH * DeviceUtil
				.getScreenDensity(mActivity)),(int) (CLOSE_BT_WIDTH * DeviceUtil.getScreenDensity(mActivity)));
		imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLp.topMargin = (int) (8 * DeviceUtil.getScreenDensity(mActivity));
		imageLp.rightMargin = (int) (8 * DeviceUtil.getScreenDensity(mActivity));
		mImageButton.setLayoutParams(imageLp);
		mImageButton.setBackgroundDrawable(AdSdkUtil.loadAssetDrawable(
				mActivity, "jd_banner_close.png"));
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
				if (mListener != null) {
					mListener.hideClicked();
				}
			}
		});
		mParentLayout.addView(mWebView);
		mParentLayout.addView(mImageButton);
		_dialog = new Dialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		// Touches outside the dialog do not dismiss the ad.
		_dialog.setCanceledOnTouchOutside(false);
		// This must come before addContentView, because Android rejects window features requested
		// after content is added.
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content uses the same pixel size as the web view, so the dialog fits the ad exactly.
		_dialog.addContentView(mParentLayout, new ViewGroup.LayoutParams(
				(int) (_width * DeviceUtil.getScreenDensity(mActivity)),
				(int) (_height * DeviceUtil.getScreenDensity(mActivity))));
	}

	/**
	 * 开始第一次加载广告
	 */
	public void loadAds() {
		createAds("https://adserver.example/adx/sdk", getAdParams(), true);
	}

	
	private void registerListener() {
		if (mWebView != null) {
			mWebView.setLoadingListener(new JDWebViewLoadingListener() {
				
				@Override
				public void onPageFinished() {
					// The dialog opens only after the markup has rendered.
					show();
					clickWebView(mWebView);
				}
			});
		}
	}

	@Override
	public void show() {
		if (_dialog != null) {
			_dialog.show();
			if (mListener != null) {
				mListener.showSuccess();
			}			
		}
	}
	
	@Override
	public void hide() {
		// cancel() runs only while the dialog is showing, so repeated hide calls do nothing.
		if (_dialog.isShowing()) {
			_dialog.cancel();
		}
	}
		
	@Override
	protected void onLoadSuccess(AdResponseParser adParser) {
		super.onLoadSuccess(adParser);
		String html = adParser.getAdMarkup();
		mWebView.loadData(html, "text/html;charset=utf-8", null);
		if (mListener != null) {
			mListener.reqSuccess();
		}
	}

	@Override
	protected void onLoadFailed(int errorCode, String errorString) {
		// Unlike the banner, a failure leaves the dialog alone. It has never been shown, since
		// show comes only from onPageFinished.
		super.onLoadFailed(errorCode, errorString);
		if (mListener != null) {
			mListener.reqFailed(errorCode, errorString);
		}
	}
}
