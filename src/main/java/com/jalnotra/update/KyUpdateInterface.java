package com.jalnotra.update;

public interface KyUpdateInterface {
	/**
	 * A newer release of the app was found.
	 */
	void onRecieved(AppInfo appInfo);

	void onFailedRecieved(int errorCode, String errorMsg);
}
