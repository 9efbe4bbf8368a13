/*
 * Stand-in for the services the app talks to, which can't be had here: the JD ad service, the
 * mediation service and the update service. One HTTP server on this machine computes each answer
 * from the request and the data in stubs/standin.properties. The system properties jd.adserver,
 * adview.server and kyupdate.server point the app at it (see pointAt).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInServer {
	/** The services' data; a caller may change it while the server runs. */
	public final Properties data = new Properties();
	private final HttpServer server;
	private final String base;

	public StandInServer(String dataFile) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/adx/sdk", this::ad);
		server.createContext("/landing/", this::landing);
		server.createContext("/adview/config", this::networks);
		server.createContext("/update", this::update);
		server.createContext("/files/", this::file);
		server.start();
	}

	/** Points the app's three services at this server. */
	public void pointAt() {
		System.setProperty("jd.adserver", base + "/adx/sdk");
		System.setProperty("adview.server", base + "/adview/config");
		System.setProperty("kyupdate.server", base + "/update");
	}

	public void stop() {
		server.stop(0);
	}

	/** An ad request: banner markup of the appid's campaign at the requested size, or 204. */
	private void ad(HttpExchange ex) throws IOException {
		try {
			JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String appid = req.optString("appid");
			int width = req.optInt("width");
			int height = req.optInt("height");
			String campaign = data.getProperty("jd." + appid);
			if (campaign == null || width == 0 || height == 0) {
				send(ex, 204, null, null);
				return;
			}
			String adm = "<html><body style=\"margin:0\"><a href=\"" + base + "/landing/" + appid + "\">"
					+ "<div style=\"width:" + width + "px;height:" + height + "px;background:#b01010;color:#fff\">"
					+ campaign + "</div></a></body></html>";
			JSONObject bid = new JSONObject().put("adm", adm);
			send(ex, 200, "application/json", new JSONObject()
					.put("seatbid", new JSONObject().put("bid", new JSONArray().put(bid))).toString());
		} catch (JSONException e) {
			send(ex, 400, "text/plain", "bad request: " + e.getMessage());
		}
	}

	private void landing(HttpExchange ex) throws IOException {
		String campaign = data.getProperty("jd." + ex.getRequestURI().getPath().substring("/landing/".length()));
		if (campaign == null) {
			send(ex, 404, null, null);
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + campaign + "</title></head><body><h1>"
				+ campaign + "</h1></body></html>");
	}

	/** The networks of an app key, or 404 for an unknown key. */
	private void networks(HttpExchange ex) throws IOException {
		String list = data.getProperty("mediation." + query(ex).get("key"));
		if (list == null) {
			send(ex, 404, null, null);
			return;
		}
		JSONArray rations = new JSONArray();
		try {
			for (String network : list.split(",")) {
				String[] parts = network.split(":", 2);
				rations.put(new JSONObject().put("type", Integer.parseInt(parts[0].trim())).put("key", parts[1].trim()));
			}
			send(ex, 200, "application/json", new JSONObject().put("rations", rations).toString());
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.getMessage());
		}
	}

	/** The newest release of a package when it is newer than the given version code. */
	private void update(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String release = data.getProperty("update." + q.get("package"));
		try {
			JSONObject answer = new JSONObject().put("update", false);
			String[] f = release == null ? null : release.split("\\|");
			if (f != null && Integer.parseInt(f[0]) > Integer.parseInt(q.getOrDefault("versionCode", "0"))) {
				answer.put("update", true).put("versionCode", Integer.parseInt(f[0])).put("appName", q.get("package"))
						.put("appVer", f[1]).put("appCh", f[2]).put("publishDate", f[3]).put("changeLog", f[4])
						.put("appSize", f[5]).put("url", base + "/files/" + q.get("package") + "-" + f[0] + ".apk");
			}
			send(ex, 200, "application/json", answer.toString());
		} catch (JSONException | NumberFormatException e) {
			send(ex, 400, "text/plain", "bad request: " + e.getMessage());
		}
	}

	/** A release's file: "<package>-<versionCode>.apk" of a release in the data. */
	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		int dash = name.lastIndexOf('-');
		String release = dash < 0 ? null : data.getProperty("update." + name.substring(0, dash));
		if (release == null || !name.equals(name.substring(0, dash) + "-" + release.split("\\|")[0] + ".apk")) {
			send(ex, 404, null, null);
			return;
		}
		send(ex, 200, "application/vnd.android.package-archive", "release " + release);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
		ex.close();
	}
}
