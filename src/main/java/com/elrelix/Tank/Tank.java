/*
 * Runs a Cocos2d-x game screen that loads the native library, builds the GL surface, and connects
 * the game to an ad banner and an update checker. showAd posts its code to mHandler, which runs
 * addView or removeAd on the UI thread. The banner layout is created on the first show and later
 * only made visible again and moved by the margin from setLeft. onCreate sets up the update
 * library and stores the static instance. onRecieved offers a download dialog, and onDestroy
 * passes the activity to the update library's unRegReciver.
 */
package com.elrelix.Tank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.jalnotra.update.AppInfo;
import com.jalnotra.update.KyUpdate;
import com.jalnotra.update.KyUpdateInterface;
import com.galribex.AdViewInterface;
import com.galribex.AdViewLayout;
import com.galribex.AdViewTargeting;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Tank extends Cocos2dxActivity implements AdViewInterface,KyUpdateInterface
{
	public static Tank actInstance;
	private static AdViewLayout adViewLayout;
	/**
	 * Stays 0 until the first addView builds the banner, then is 1; addView and removeAd both
	 * branch on it.
	 */
	static int mIsAdExist = 0;
	static int mLeft = 60;
	static int mTop = 0;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// Codes 1 and 2 both show the banner; code 0 hides it, and any other code does
			// nothing.
			case 1:
			case 2:
				actInstance.addView(msg.what);
				break;
			case 0:
				actInstance.removeAd();
				break;
			}
		}
	};
	static {
		 System.loadLibrary("cocos2dcpp");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		KyUpdate.setUpdateEnvironment(KyUpdate.UpdateEnvironment.WIFIONLY);
		KyUpdate.getInstance(this).configUpdateInfo();
		KyUpdate.getInstance(Tank.this).setUpdateListener(this);
		actInstance = this;
	}
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		 // Asks for RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
		 // buffer.
		 glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	public static Object rtnActivity(){
		return actInstance;
	}
	
	public void removeAd(){
		// Skips the call while no banner has been built, because adViewLayout is still null then.
		if(mIsAdExist!= 0)
			adViewLayout.setVisibility(View.INVISIBLE);
	}
	public static void openURL() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.wandoujia.com/apps/com.elrelix.Link"));
		actInstance.startActivity(i);
	}
	public void addView(int type){
		// Reuses the banner that already exists, so a second show adds no view and only updates
		// its left margin.
		if(mIsAdExist == 1){
			adViewLayout.setVisibility(View.VISIBLE);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(mLeft, 0, 0, 0);
			adViewLayout.setLayoutParams(layoutParams);
		}
		else{
			mIsAdExist = 1;
			AdViewTargeting.setSwitcherMode(AdViewTargeting.SwitcherMode.DEFAULT);
			adViewLayout = new AdViewLayout(this, "YOUR_ADVIEW_SDK_KEY");
			adViewLayout.setAdViewInterface(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(mLeft, 0, 0, 0);
			lp.gravity = Gravity.TOP;
			addContentView(adViewLayout, lp);
		}
	}
	public void showAd(int isOpen){
		// A delay of 0 still queues the message, so the caller's thread never touches the views
		// directly.
		mHandler.sendEmptyMessageDelayed(isOpen, 0);
	}
	public void setLeft(int left){
		mLeft = left;
	}
	public void setTop(int top){
		mTop = top;
	}
	public void onClickAd() {
        Log.i("AdViewSample", "onClickAd");
    }

    public void onDisplayAd() {
        Log.i("AdViewSample", "onDisplayAd");
    }

    public void onClosedAd() {
    }

	public boolean isNetworkConnected() {  
        if (this != null) {  
                  
            ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            // With no active network, getActiveNetworkInfo gives null and the method returns
            // false.
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }  
    
    public int getDate(){
    	final Calendar calendar = Calendar.getInstance();
    	int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// MONTH is zero-based, so 1 is added. March (index 2), day 7 and year Y give Y*10000 +
		// 307.
		return mYear*10000 + (1+mMonth) * 100 + mDay;
    }

	@Override
	public void onFailedRecieved(int errorCode,String errorMsg) {
		Log.i("Adview",errorMsg+"");
		switch(errorCode){
		default:
			break;
		}	
	}

	@Override
	public void onRecieved(AppInfo appInfo) {
		// The positive button starts the download through updateApp. The negative button has a
		// null listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setTitle(
				"发现可用更新:" + appInfo.getAppCh()).setMessage(
				"版本名称:" + appInfo.getAppVer() + "\n" + "发布时间："
						+ appInfo.getPublishDate() + "\n" + "更新内容:"
						+ "\n" + appInfo.getChangeLog()).setPositiveButton(
						"立即下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								KyUpdate.getInstance(Tank.this).updateApp();
							}
						}).setNegativeButton("暂不更新", null).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the update listener set in onCreate by handing this activity to unRegReciver
		// once it is destroyed.
		KyUpdate.getInstance(this).unRegReciver(this);
	}
}
