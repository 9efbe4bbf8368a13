package com.galribex;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.galribex.adapters.AdViewAdapter;
import com.galribex.adapters.JdAdapter;
import com.galribex.adapters.MediaVAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The banner view of an app key. It asks the mediation service for the networks configured for
 * the key and shows the banner of the first one whose adapter is registered; when a network has
 * no ad, the next one is tried.
 */
public class AdViewLayout extends RelativeLayout {
	private final Activity activity;
	private final AdViewManager manager;
	private final AdViewAdRegistry registry = new AdViewAdRegistry();
	private final List<Ration> rations = new ArrayList<Ration>();
	private int nextRation;
	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, final String key) {
		super(activity);
		this.activity = activity;
		this.manager = new AdViewManager(key, this);
		JdAdapter.load(registry);
		MediaVAdapter.load(registry);
		new AsyncTask<Void, Void, List<Ration>>() {
			@Override
			protected List<Ration> doInBackground(Void... nothing) {
				return fetchRations(key);
			}

			@Override
			protected void onPostExecute(List<Ration> list) {
				rations.addAll(list);
				rotateAd();
			}
		}.execute();
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	/**
	 * Hands the next network with a registered adapter to that adapter; when none is left,
	 * nothing more is tried.
	 */
	public void rotateAd() {
		while (nextRation < rations.size()) {
			Ration ration = rations.get(nextRation++);
			Class<? extends AdViewAdapter> adapterClass = registry.adapterClass(ration.type + "_banner");
			if (adapterClass == null) {
				Tools.logInfo("no adapter for network " + ration.type);
				continue;
			}
			try {
				AdViewAdapter adapter = adapterClass.getDeclaredConstructor().newInstance();
				adapter.initAdapter(activity, manager, ration);
				adapter.handle();
				return;
			} catch (ReflectiveOperationException e) {
				Tools.logInfo("can't create the adapter of network " + ration.type + ": " + e);
			}
		}
	}

	public void reportClick() {
		if (adViewInterface != null) {
			adViewInterface.onClickAd();
		}
	}

	public void reportDisplay() {
		if (adViewInterface != null) {
			adViewInterface.onDisplayAd();
		}
	}

	/**
	 * The networks of key, in the service's order; none when the service can't be reached or
	 * doesn't know the key. The system property adview.server points at another service.
	 */
	private static List<Ration> fetchRations(String key) {
		List<Ration> list = new ArrayList<Ration>();
		try {
			String address = System.getProperty("adview.server", "https://adview.example/agent/config")
					+ "?key=" + URLEncoder.encode(key, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Tools.logInfo("no networks for " + key + ": " + conn.getResponseCode());
				return list;
			}
			InputStream in = conn.getInputStream();
			JSONArray networks = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("rations");
			in.close();
			for (int i = 0; i < networks.length(); i++) {
				JSONObject network = networks.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = network.getInt("type");
				ration.key = network.getString("key");
				ration.suffixKey = key;
				list.add(ration);
			}
		} catch (IOException | JSONException e) {
			Tools.logInfo("can't get the networks for " + key + ": " + e);
		}
		return list;
	}
}
