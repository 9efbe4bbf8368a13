package com.jd.jdadsdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser {

	private Response response;
	private String adMarkup;

	public AdResponseParser(Response resp) {
		this.response = resp;

		// Null or empty content leaves adMarkup null.
		if (this.response != null && !TextUtils.isEmpty(this.response.getContent())) {
			try {
				JSONObject json = new JSONObject(resp.getContent());
				// Expects seatbid.bid[0].adm. A missing key or an empty bid array throws
				// JSONException, which is caught and leaves adMarkup null.
				JSONObject seatbid = (JSONObject) json.get("seatbid");
				JSONArray bid = (JSONArray) seatbid.get("bid");
				JSONObject firstBid = (JSONObject) bid.get(0);
				adMarkup = firstBid.get("adm").toString();

			} catch (JSONException e) {
				AdLog.error("Error when parsing JSon response");
			}
		}
	}

	public String getAdMarkup() {
		return adMarkup;
	}
}
