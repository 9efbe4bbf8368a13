/*
 * Checks Tank's start-up, update flow and banner behaviour under Robolectric against the server,
 * one test per path. setUp resets Tank's static banner fields, and each test starts Tank through
 * its launcher intent. Tests that need the update check set the network first, since the check
 * runs during setup and only on Wi-Fi. Background work is awaited with Idle.until or Idle.pause
 * before anything is asserted.
 */
package com.elrelix.Tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galribex.AdViewLayout;
import com.jalnotra.update.KyUpdate;
import com.jd.jdadsdk.JDAdBrowser;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Idle;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TankTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer("stubs/standin.properties");
		server.pointAt();
		// A new process: no banner yet.
		ReflectionHelpers.setStaticField(Tank.class, "mIsAdExist", 0);
		// 60 is the left margin that showAdShowsTheBannerAndHidesIt expects until setLeft changes
		// it.
		ReflectionHelpers.setStaticField(Tank.class, "mLeft", 60);
		ReflectionHelpers.setStaticField(Tank.class, "adViewLayout", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all; otherwise the given type is reported as
		// connected and available.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	/** Starts Tank as the launcher does. */
	private static ActivityController<Tank> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Tank.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Tank.class, intent).setup();
	}

	private static boolean logged(String message) {
		// Matches whole messages under tag AdViewSample, so onDisplayAd and onClickAd must be
		// logged exactly.
		return ShadowLog.getLogsForTag("AdViewSample").stream().anyMatch(l -> l.msg.equals(message));
	}

	/** The web view of the banner in Tank's layout once its markup has come, else null. */
	private static WebView bannerWeb() {
		AdViewLayout layout = ReflectionHelpers.getStaticField(Tank.class, "adViewLayout");
		// The last child is taken so the newest banner is checked; null covers each step where the
		// layout, its children or the markup are not there yet.
		View last = layout == null || layout.getChildCount() == 0 ? null : layout.getChildAt(layout.getChildCount() - 1);
		View web = last instanceof ViewGroup ? ((ViewGroup) last).getChildAt(0) : null;
		return web instanceof WebView && shadowOf((WebView) web).getLastLoadData() != null ? (WebView) web : null;
	}

	/** Shows the banner and lets its page finish; returns the banner's web view. */
	private static WebView banner(Tank tank) {
		tank.showAd(1);
		Idle.until(() -> bannerWeb() != null);
		WebView web = bannerWeb();
		// Robolectric loads no page, so the test calls onPageFinished itself to let the display
		// path run.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		return web;
	}

	@Test
	public void startsTheEngineViewAndTheUpdateCheck() {
		Tank tank = launch().get();
		ViewGroup content = tank.findViewById(android.R.id.content);
		Cocos2dxGLSurfaceView gl = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		Object chooser = ReflectionHelpers.getField(gl, "mEGLConfigChooser");
		// The expected EGL config is 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil, read by reflection from the chooser's fields.
		for (String[] size : new String[][] {{"mRedSize", "5"}, {"mGreenSize", "6"}, {"mBlueSize", "5"},
				{"mAlphaSize", "0"}, {"mDepthSize", "16"}, {"mStencilSize", "8"}}) {
			assertEquals(size[0], Integer.parseInt(size[1]), (int) ReflectionHelpers.getField(chooser, size[0]));
		}
		assertEquals(KyUpdate.UpdateEnvironment.WIFIONLY, ReflectionHelpers.getStaticField(KyUpdate.class, "updateEnvironment"));
		// Tank is both the update listener and what rtnActivity returns.
		assertSame(tank, ReflectionHelpers.getField(KyUpdate.getInstance(tank), "listener"));
		assertSame(tank, Tank.rtnActivity());
	}

	@Test
	public void newerReleaseOnWifiIsShownDownloadedAndInstalled() {
		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<Tank> controller = launch();
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message are as Tank builds them from the release the server answers with.
		assertEquals("发现可用更新:stable", shadowOf(dialog).getTitle().toString());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertEquals("版本名称:1.1\n发布时间：2026-12-01\n更新内容:\nNew desert map\nFaster tanks", message);

		// The positive button is expected to start updateApp's download, so exactly one request is
		// enqueued.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.pause(0);
		DownloadManager dm = (DownloadManager) controller.get().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);
		assertEquals(1, shadowDm.getRequestCount());
		// downloadId is read by reflection to find the enqueued request and to match the
		// completion broadcast.
		long id = ReflectionHelpers.getField(KyUpdate.getInstance(controller.get()), "downloadId");
		DownloadManager.Request request = shadowDm.getRequest(id);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/files/com.elrelix.Tank-2.apk"));
		// The device's part: the download completes.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The broadcast carries the same id, so KyUpdate's receiver starts the installer.
		controller.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Idle.pause(0);
		Intent install = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Destroying the activity must leave no receiver registered for download completion.
		controller.destroy();
		assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(
				new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
	}

	@Test
	public void noDialogWithoutWifiOrNewerRelease() {
		launch();
		// Before Wi-Fi is set the check is skipped; the pause gives any dialog time to appear
		// before the second launch.
		Idle.pause(200);
		network(ConnectivityManager.TYPE_WIFI);
		// With this data for the package, the second launch, now on Wi-Fi, must not show a dialog
		// either.
		server.data.setProperty("update.com.elrelix.Tank", "1|1.0|stable|2026-08-01|First|3MB");
		launch();
		Idle.pause(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedCheckReachesOnFailedRecieved() {
		network(ConnectivityManager.TYPE_WIFI);
		// Stopping the server first makes the check fail; the test ends once anything is logged
		// under tag Adview.
		server.stop();
		launch();
		Idle.until(() -> !ShadowLog.getLogsForTag("Adview").isEmpty());
	}

	@Test
	public void showAdShowsTheBannerAndHidesIt() {
		Tank tank = launch().get();
		// Before any banner exists, showAd(0) adds nothing, so the content holds only the engine's
		// view.
		tank.showAd(0);
		Idle.pause(0);
		assertEquals(1, ((ViewGroup) tank.findViewById(android.R.id.content)).getChildCount());

		banner(tank);
		assertTrue(logged("onDisplayAd"));
		AdViewLayout layout = ReflectionHelpers.getStaticField(Tank.class, "adViewLayout");
		// The banner layout sits directly in the activity's content, at the top, with the margin
		// from setUp.
		assertSame(tank.findViewById(android.R.id.content), layout.getParent());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(60, lp.leftMargin);
		assertEquals(Gravity.TOP, lp.gravity);

		tank.showAd(0);
		Idle.pause(0);
		// showAd(0) hides the banner as INVISIBLE; showAd(2) shows it again and picks up the new
		// left margin.
		assertEquals(View.INVISIBLE, layout.getVisibility());
		tank.setLeft(30);
		tank.showAd(2);
		Idle.pause(0);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals(30, ((FrameLayout.LayoutParams) layout.getLayoutParams()).leftMargin);
	}

	@Test
	public void failedFirstNetworkGivesWayToTheNext() {
		// The mediation data lists a type 62 network with an empty key before a type 72 one; the
		// banner must still come, from the second, with the sale text.
		server.data.setProperty("mediation.YOUR_ADVIEW_SDK_KEY", "62:,72:jd-tank-banner");
		Tank tank = launch().get();
		WebView web = banner(tank);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Tank Armour Sale"));
		assertTrue(logged("onDisplayAd"));
	}

	@Test
	public void clickOnTheBannerReachesTankAndOpensTheBrowser() {
		Tank tank = launch().get();
		WebView web = banner(tank);
		String html = shadowOf(web).getLastLoadData().data;
		// The link is the first href value in the banner's markup; adding 6 skips past href="
		// itself.
		int start = html.indexOf("href=\"") + 6;
		String link = html.substring(start, html.indexOf('"', start));
		// Plays the tap the web engine would make; the client installed by clickWebView reports
		// the click and starts JDAdBrowser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertTrue(logged("onClickAd"));
		Intent browser = shadowOf(tank).getNextStartedActivity();
		assertEquals(JDAdBrowser.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra(JDAdBrowser.URL));
	}

	@Test
	public void openUrlStartsTheStorePage() {
		Tank tank = launch().get();
		Tank.openURL();
		Intent intent = shadowOf(tank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.wandoujia.com/apps/com.elrelix.Link", intent.getDataString());
	}

	@Test
	public void networkConnectedOnlyWithAnAvailableActiveNetwork() {
		Tank tank = launch().get();
		// With no network set by the test, Robolectric's default active network counts as
		// connected.
		assertTrue(tank.isNetworkConnected());
		network(-1);
		assertFalse(tank.isNetworkConnected());
	}

	@Test
	public void dateIsTodayAsYyyymmdd() {
		// getDate is compared with today's yyyyMMdd parsed as an int, so both must be taken on the
		// same day.
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())), launch().get().getDate());
	}
}
