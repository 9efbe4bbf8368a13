/*
 * Robolectric tests of the ad SDK classes run against the local StandInServer: banners, the modal,
 * the in-app browser, the native request control, the download task and the response parser.
 * Requests finish in the background, so each test drives the main looper through Idle until the
 * listener's events arrive. A shadowed WebView loads nothing, so the tests fire the
 * WebViewClient's onPageFinished themselves, and the show events follow from that call. The events
 * list holds every AdListener callback as text in call order, and most assertions compare its
 * whole printed form.
 */
package com.jd.jdadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.ui.AdWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Idle;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JdAdSdkTest {
	private StandInServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<String>();
	private final AdListener listener = new AdListener() {
		public void onClickAd() { events.add("onClickAd"); }
		public void onLoadingFinish() { events.add("onLoadingFinish"); }
		public void reqFailed(int errCode, String msg) { events.add("reqFailed " + errCode + " " + msg); }
		public void reqSuccess() { events.add("reqSuccess"); }
		public void showSuccess() { events.add("showSuccess"); }
		public void hideClicked() { events.add("hideClicked"); }
	};

	@Before
	public void setUp() throws Exception {
		server = new StandInServer("stubs/standin.properties");
		server.pointAt();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Loads a 320x48 banner, waits for reqSuccess, then finishes the page load by hand. Child 0 of
	 * the banner's view is its AdWebView, and the tests below treat child 1 as the close button.
	 */
	private JDBannerAdView loadedBanner(boolean closable) {
		JDBannerAdView banner = new JDBannerAdView(activity, "jd-tank-banner", JDBannerAdView.Banner_320_48);
		banner.setAdListener(listener);
		banner.setClosable(closable);
		banner.loadAds();
		Idle.until(() -> events.contains("reqSuccess"));
		AdWebView web = (AdWebView) ((ViewGroup) banner.getView()).getChildAt(0);
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		return banner;
	}

	@Test
	public void bannerShowsTheServedAdAndClosesOnItsButton() {
		JDBannerAdView banner = loadedBanner(true);
		ViewGroup view = (ViewGroup) banner.getView();
		String html = shadowOf((WebView) view.getChildAt(0)).getLastLoadData().data;
		// The server writes the requested width and height into the markup's div, so Banner_320_48
		// comes back as width:320px;height:48px next to the campaign text.
		assertTrue(html, html.contains("width:320px;height:48px") && html.contains("Tank Armour Sale"));
		// showSuccess comes after reqSuccess only because loadedBanner fired onPageFinished.
		assertEquals("[reqSuccess, showSuccess]", events.toString());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
		// A click on the close button hides the whole banner view as GONE, not only the button,
		// and reports hideClicked as the third event.
		view.getChildAt(1).performClick();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals("hideClicked", events.get(2));
	}

	@Test
	public void closeButtonOnlyWhenClosable() {
		ViewGroup view = (ViewGroup) loadedBanner(false).getView();
		// When the banner is not closable, the close button stays in the layout but is INVISIBLE
		// rather than GONE.
		assertEquals(View.INVISIBLE, view.getChildAt(1).getVisibility());
	}

	@Test
	public void failedBannerIsHiddenAndRetriedOnce() {
		JDBannerAdView banner = new JDBannerAdView(activity, "no-campaign", JDBannerAdView.Banner_320_48);
		banner.setAdListener(listener);
		banner.loadAds();
		// The first request and its one retry both fail. The 300 ms pause then shows that no third
		// attempt follows, and the banner ends up GONE.
		Idle.until(() -> events.size() == 2);
		Idle.pause(300);
		assertEquals("[reqFailed 204 params error, reqFailed 204 params error]", events.toString());
		assertEquals(View.GONE, banner.getView().getVisibility());
	}

	@Test
	public void bannerHiddenByAFailureShowsWhenItsRetrySucceeds() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is restored right after loadAds. The first attempt fails with 3000, the
		// single retry reaches the server and succeeds, and the banner hidden by the failure
		// becomes VISIBLE again.
		shadowOf(cm).setActiveNetworkInfo(null);
		JDBannerAdView banner = new JDBannerAdView(activity, "jd-tank-banner", JDBannerAdView.Banner_320_48);
		banner.setAdListener(listener);
		AdWebView web = (AdWebView) ((ViewGroup) banner.getView()).getChildAt(0);
		banner.loadAds();
		shadowOf(cm).setActiveNetworkInfo(network);
		Idle.until(() -> events.contains("reqSuccess"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		assertEquals("[reqFailed 3000 no network, reqSuccess, showSuccess]", events.toString());
		assertEquals(View.VISIBLE, banner.getView().getVisibility());
	}

	@Test
	public void withoutNetworkTheRequestFailsWith3000() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		JDBannerAdView banner = new JDBannerAdView(activity, "jd-tank-banner", JDBannerAdView.Banner_320_48);
		banner.setAdListener(listener);
		banner.loadAds();
		// With no network at all, the request and its one retry both fail with 3000, and nothing
		// more arrives within 300 ms.
		Idle.pause(300);
		assertEquals("[reqFailed 3000 no network, reqFailed 3000 no network]", events.toString());
	}

	@Test
	public void modalShowsAfterThePageAndCloses() {
		JDModalAdView modal = new JDModalAdView(activity, "jd-tank-banner", JDModalAdView.Modal_320_480);
		modal.setAdListener(listener);
		modal.loadAds();
		Idle.until(() -> events.contains("reqSuccess"));
		// _dialog is private, so it is read by reflection. It stays hidden after reqSuccess until
		// the page has finished.
		Dialog dialog = ReflectionHelpers.getField(modal, "_dialog");
		assertFalse(dialog.isShowing());
		// The web view is found as child 0 of the close button's parent. Modal_320_480 yields
		// markup 320 by 480.
		AdWebView web = (AdWebView) ((ViewGroup) modal.mImageButton.getParent()).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("width:320px;height:480px"));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		assertTrue(dialog.isShowing());
		assertEquals("[reqSuccess, showSuccess]", events.toString());
		// hide and show toggle the same dialog. A click on mImageButton then closes it and reports
		// hideClicked last.
		modal.hide();
		assertFalse(dialog.isShowing());
		modal.show();
		modal.mImageButton.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("hideClicked", events.get(events.size() - 1));
	}

	@Test
	public void failedModalReportsReqFailed() {
		// The appid is the same one that succeeds elsewhere, so only the size "100x100" can
		// account for the failure.
		JDModalAdView modal = new JDModalAdView(activity, "jd-tank-banner", "100x100");
		modal.setAdListener(listener);
		modal.loadAds();
		Idle.until(() -> !events.isEmpty());
		assertEquals("reqFailed 204 params error", events.get(0));
	}

	@Test
	public void browserShowsThePageAndNavigates() {
		String page = "http://127.0.0.1/landing/a";
		Intent intent = new Intent(activity, JDAdBrowser.class).putExtra(JDAdBrowser.URL, page);
		JDAdBrowser browser = Robolectric.buildActivity(JDAdBrowser.class, intent).setup().get();
		WebView web = browser.webView;
		// JDAdBrowser reads the page from the URL extra and loads it during setup.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Landing");
		assertEquals("Landing", browser.titleView.getText().toString());
		// The navigation bar is child 2 of the web view's parent. Its children 0 and 2 are back
		// and reload.
		ViewGroup bar = (ViewGroup) ((ViewGroup) web.getParent()).getChildAt(2);
		View back = bar.getChildAt(0);
		View reload = bar.getChildAt(2);
		assertFalse(reload.isEnabled());
		// The web engine's part: the history grows as pages finish.
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertTrue(reload.isEnabled());
		// Reload is enabled by the first finished page. Back follows the history: it is off with
		// one entry, on after a second entry, and off again after goBack.
		assertFalse(back.isEnabled());

		// An http link is loaded by the client in the same web view, as getLastLoadedUrl shows.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/landing/b");
		assertEquals("http://127.0.0.1/landing/b", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/landing/b");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/landing/b");
		assertTrue(back.isEnabled());
		back.performClick();
		assertFalse(back.isEnabled());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		reload.performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// A market: link is not loaded. It is handed to the system as an ACTION_VIEW intent
		// carrying that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());
	}

	@Test
	public void nativeControlReportsSuccessOrNetworkErrorAndRetriesAFailureOnce() {
		List<String> results = new ArrayList<String>();
		for (String appid : new String[] {"jd-tank-banner", "no-campaign"}) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(BaseAds.AdParamKey.AppId, appid);
			params.put(BaseAds.AdParamKey.AdWidth, "320");
			params.put(BaseAds.AdParamKey.AdHeight, "48");
			NativeAdControl control = new NativeAdControl(activity, appid, params, false, "native");
			control.autoReload = true;
			control.requestCallback = new RequestCallback() {
				public void onRequestSuccess(Response resp) {
					// "success" needs a response whose first bid carries markup; "empty" would be
					// a response that parses with no markup.
					results.add(new AdResponseParser(resp).getAdMarkup() != null ? "success" : "empty");
				}

				public void onRequestFailed(int code, String msg) {
					results.add(code + " " + msg);
				}
			};
			// A success frees the control for later loads; a failure is retried once.
			int loads = appid.equals("no-campaign") ? 1 : 3;
			for (int load = 0; load < loads; load++) {
				control.requestAd();
				// expected is fixed from the size before waiting: one more result for a success,
				// two for a failure plus its retry.
				int expected = results.size() + (appid.equals("no-campaign") ? 2 : 1);
				Idle.until(() -> results.size() == expected);
			}
			// The pause makes sure no late retry adds a result after the last wait.
			Idle.pause(300);
		}
		// Three successes come from the three loads of jd-tank-banner, then two failures from the
		// single load of no-campaign.
		assertEquals("[success, success, success, 204 network error, 204 network error]", results.toString());
	}

	@Test
	public void downloadTaskSucceedsOnlyForTwoArguments() {
		List<String> results = new ArrayList<String>();
		for (String[] args : new String[][] {{"view", "http://x"}, {"view"}}) {
			new JDDownloadTask() {
				protected void onSuccess() { results.add("success"); }
				protected void onFailure() { results.add("failure"); }
			}.execute((Object[]) args);
			// The target count is cumulative: 1 after the two-argument task, 2 after the
			// one-argument task.
			Idle.until(() -> results.size() == (args.length == 2 ? 1 : 2));
		}
		assertEquals("[success, failure]", results.toString());
	}

	@Test
	public void parserTakesTheFirstBidsMarkupOnly() {
		// getAdMarkup reads seatbid.bid[0].adm. An empty bid array, a missing seatbid or a null
		// body each give null rather than an exception.
		assertEquals("<p>ad</p>", new AdResponseParser(
				new Response(1000, "{\"seatbid\":{\"bid\":[{\"adm\":\"<p>ad</p>\"}]}}")).getAdMarkup());
		assertNull(new AdResponseParser(new Response(1000, "{\"seatbid\":{\"bid\":[]}}")).getAdMarkup());
		assertNull(new AdResponseParser(new Response(1000, "{}")).getAdMarkup());
		assertNull(new AdResponseParser(new Response(204, null)).getAdMarkup());
	}
}
