package com.jd.jdadsdk;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts an ad request's params as JSON off the UI thread and hands the Response to onResponse on
 * the UI thread: code 1000 when the service answers with an ad, its HTTP status when it answers
 * with none, 0 when it can't be reached.
 */
class JDAdAsyncTask extends AsyncTask<Void, Void, Response> {
	private final BaseAds ads;

	JDAdAsyncTask(BaseAds ads) {
		this.ads = ads;
	}

	@Override
	protected Response doInBackground(Void... nothing) {
		// The system property jd.adserver, read for each request, points it at another service.
		String address = System.getProperty("jd.adserver", ads.url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : ads.headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(new JSONObject(ads.params).toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			String content = null;
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				content = new String(in.readAllBytes(), "UTF-8");
				in.close();
			}
			return new Response(TextUtils.isEmpty(content) ? status : 1000, content);
		} catch (IOException e) {
			AdLog.error("ad request failed: " + e);
			return new Response(0, null);
		}
	}

	@Override
	protected void onPostExecute(Response resp) {
		ads.onResponse(resp);
	}
}
