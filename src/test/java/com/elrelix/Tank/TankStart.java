/*
 * Walks the start path in order and prints its results rather than asserting them. It waits for
 * the update dialog, then shows the banner and plays the page finish, then hides the banner after
 * a margin change, and last opens the store page. Every wait goes through Idle.until, since the
 * update check and the ad requests run on background threads and report back through the main
 * looper.
 */
package com.elrelix.Tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galribex.AdViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.Idle;
import standin.StandInServer;

/**
 * The start (README): launches Tank through its launcher intent under Robolectric, on Wi-Fi, with
 * the stand-in services, does once what the game's native side does and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class TankStart {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer("stubs/standin.properties");
		server.pointAt();
		Context context = RuntimeEnvironment.getApplication();
		// Set before the launch: the update environment is WIFIONLY, so without Wi-Fi no update
		// dialog would appear.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Tank tank = Robolectric.buildActivity(Tank.class, launcher).setup().get();
		System.out.println("started: " + launcher.getComponent().getClassName());
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("update dialog: " + shadowOf(dialog).getTitle() + "\n"
				+ ((TextView) dialog.findViewById(android.R.id.message)).getText());

		tank.showAd(1);
		// The layout is read by reflection from Tank's static field once it has been set after
		// showAd(1).
		Idle.until(() -> ReflectionHelpers.getStaticField(Tank.class, "adViewLayout") != null);
		AdViewLayout layout = ReflectionHelpers.getStaticField(Tank.class, "adViewLayout");
		// Waits until the layout's first child holds a web view whose markup has been loaded,
		// which is when the banner's data has arrived.
		Idle.until(() -> layout.getChildCount() > 0 && ((ViewGroup) layout.getChildAt(0)).getChildCount() > 0
				&& shadowOf((WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getLastLoadData() != null);
		WebView web = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		// The web engine's part: the banner's page has finished.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		System.out.println("showAd(1): banner " + (layout.getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ " at left margin " + ((FrameLayout.LayoutParams) layout.getLayoutParams()).leftMargin + ": "
				+ shadowOf(web).getLastLoadData().data);
		tank.setLeft(30);
		tank.showAd(0);
		Idle.pause(0);
		System.out.println("setLeft(30), showAd(0): banner " + (layout.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		Tank.openURL();
		// Robolectric records started activities on the activity's shadow instead of starting
		// them, so the store intent is read from there.
		Intent store = shadowOf(tank).getNextStartedActivity();
		System.out.println("openURL: " + store.getAction() + " " + store.getDataString());
		// Stopped last, after every request has been answered.
		server.stop();
	}
}
