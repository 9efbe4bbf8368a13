package com.jd.jdadsdk;

import android.os.AsyncTask;

/**
 * Runs checkArgs off the UI thread and reports the result through onSuccess or onFailure on the UI
 * thread.
 */
public class JDDownloadTask extends AsyncTask{

	@Override
	protected Object doInBackground(Object... params) {
		// The arguments must be a String array at runtime.
		return checkArgs((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((Boolean) result);
	}
	
	protected Boolean checkArgs(String... string) {
		// The result is true only for exactly two arguments.
		if (string.length == 2) {
			String activityAction = string[0];
			String url = string[1];
		} else {
			AdLog.debug("");
			return false;
		}
		return true;
	}
	
	protected void onResult(Boolean bool) {
		if (bool) {
			onSuccess();
		} else {
			onFailure();
		}
	}
	
	/**
	 * Empty hooks, meant to be overridden.
	 */
	protected void onSuccess() {
		
	}
	
	protected void onFailure() {
		
	}

}
