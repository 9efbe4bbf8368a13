/*
 * Runs the in-app update flow through one shared instance. configUpdateInfo asks the update
 * service on a background thread and posts the outcome to the main thread. There, received stores
 * the release and its download address and tells the listener. updateApp does nothing until a
 * release has been received; it then enqueues the download and registers one completion receiver
 * that opens the package installer, and unRegReciver removes that receiver.
 */
package com.jalnotra.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update service for a newer release of this app, and downloads and installs it.
 */
public class KyUpdate {
	public enum UpdateEnvironment {
		/** Checks only on Wi-Fi. */
		WIFIONLY
	}

	/**
	 * Null until set, in which case checks run on any network.
	 */
	private static UpdateEnvironment updateEnvironment;
	private static KyUpdate instance;
	private Context context;
	private KyUpdateInterface listener;
	private AppInfo appInfo;
	private String fileUrl;
	/**
	 * Id of the latest enqueued download; the receiver compares each completion broadcast's id
	 * with it, so only that download leads to an install.
	 */
	private long downloadId = -1;
	private BroadcastReceiver receiver;

	public static void setUpdateEnvironment(UpdateEnvironment environment) {
		updateEnvironment = environment;
	}

	/**
	 * The one instance; it works with the application context of the latest caller.
	 */
	public static synchronized KyUpdate getInstance(Context context) {
		if (instance == null) {
			instance = new KyUpdate();
		}
		// Application context, so the singleton holds no activity; it is replaced on every call.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setUpdateListener(KyUpdateInterface listener) {
		this.listener = listener;
	}

	/**
	 * Asks the update service, off the UI thread, for a release newer than this app's version code:
	 * one found reaches onRecieved, none is not reported, a failed check reaches
	 * onFailedRecieved. The system property kyupdate.server points at another service.
	 */
	public void configUpdateInfo() {
		// Skipped silently, with no listener call, when Wi-Fi only is set and the active network
		// is not Wi-Fi.
		if (updateEnvironment == UpdateEnvironment.WIFIONLY && !onWifi()) {
			return;
		}
		// Bound to the main looper whatever thread calls this, so every listener callback runs on
		// the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final String packageName = context.getPackageName();
		final int versionCode;
		try {
			// A failed lookup is reported as code -1 with the exception text, before any thread
			// starts.
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			post(handler, -1, e.toString());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String address = System.getProperty("kyupdate.server", "https://update.example/app/latest")
							+ "?package=" + URLEncoder.encode(packageName, "UTF-8") + "&versionCode=" + versionCode;
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					final int status = conn.getResponseCode();
					// A status other than 200 becomes the error code itself, for example a 404
					// reaches onFailedRecieved(404, ...).
					if (status != HttpURLConnection.HTTP_OK) {
						post(handler, status, "update service answered " + status);
						return;
					}
					InputStream in = conn.getInputStream();
					final JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
					// Parsed on the worker thread, then handed over so received and the listener
					// run on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							received(answer);
						}
					});
				} catch (IOException | JSONException e) {
					post(handler, -1, e.toString());
				}
			}
		}.start();
	}

	private void post(Handler handler, final int errorCode, final String errorMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailedRecieved(errorCode, errorMsg);
				}
			}
		});
	}

	private void received(JSONObject answer) {
		// An answer whose update flag is missing or false ends quietly, with no callback.
		if (!answer.optBoolean("update")) {
			return;
		}
		AppInfo info = new AppInfo();
		info.setVersionCode(answer.optInt("versionCode"));
		info.setAppName(answer.optString("appName"));
		info.setAppVer(answer.optString("appVer"));
		info.setAppCh(answer.optString("appCh"));
		info.setAppSize(answer.optString("appSize"));
		info.setChangeLog(answer.optString("changeLog"));
		info.setPublishDate(answer.optString("publishDate"));
		info.setDownloadCount(answer.optInt("downloadCount"));
		// appInfo and fileUrl are set together, so once fileUrl is non-null updateApp can rely on
		// appInfo for the title and file name.
		appInfo = info;
		fileUrl = answer.optString("url");
		if (listener != null) {
			listener.onRecieved(info);
		}
	}

	private boolean onWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Downloads the release found through the DownloadManager and hands it to the installer when
	 * the download completes.
	 */
	public void updateApp() {
		if (fileUrl == null) {
			return;
		}
		final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
		request.setTitle(appInfo.getAppName() + " " + appInfo.getAppVer());
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				context.getPackageName() + "-" + appInfo.getVersionCode() + ".apk");
		downloadId = dm.enqueue(request);
		// Each call enqueues a new download and replaces downloadId, but the receiver is
		// registered only once; because it reads downloadId when a broadcast arrives, it follows
		// the latest download.
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// No uri for a download that failed.
				Uri apk = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId
						? dm.getUriForDownloadedFile(downloadId) : null;
				if (apk == null) {
					return;
				}
				// NEW_TASK is needed to start an activity from the application context, and the
				// read grant lets the installer open the downloaded file.
				context.startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(apk, "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From Android 13 a receiver registered at runtime must say whether other apps may reach
		// it; the completion broadcast comes from the download provider, another app, so it is
		// registered as exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Unregisters what updateApp registered.
	 */
	public void unRegReciver(Context context) {
		if (receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
