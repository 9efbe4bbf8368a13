/*
 * Robolectric tests of AdViewLayout's network fallback. Each test sets the network list that the
 * local server returns for the key TEST_KEY, puts a new AdViewLayout into a fresh activity, and
 * runs the main looper until the expected ad appears. The events list records the AdViewInterface
 * callbacks in call order, so the tests check both what was shown and the order of the callbacks.
 */
package com.galribex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.ui.AdWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Idle;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewLayoutTest {
	private StandInServer server;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new StandInServer("stubs/standin.properties");
		server.pointAt();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AdViewLayout layout(String networks) {
		// The server's /adview/config handler turns this comma list of type:key pairs into its
		// rations array, keeping the order given here.
		server.data.setProperty("mediation.TEST_KEY", networks);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdViewLayout layout = new AdViewLayout(activity, "TEST_KEY");
		layout.setAdViewInterface(new AdViewInterface() {
			public void onClickAd() { events.add("onClickAd"); }
			public void onDisplayAd() { events.add("onDisplayAd"); }
		});
		activity.setContentView(layout);
		return layout;
	}

	@Test
	public void networkWithoutAnAdGivesWayToTheNextAndItsEventsReachTheApp() {
		AdViewLayout layout = layout("72:no-campaign,62:mv-test-space");
		Idle.until(() -> events.contains("onDisplayAd"));
		// The banner is the layout's last child. Its first child is the text view that holds the
		// ad space id.
		ViewGroup banner = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("MediaV mv-test-space", ((TextView) banner.getChildAt(0)).getText().toString());
		banner.performClick();
		assertEquals("[onDisplayAd, onClickAd]", events.toString());
	}

	@Test
	public void networkWithoutARegisteredAdapterIsSkipped() {
		AdViewLayout layout = layout("99:other,72:jd-tank-banner");
		// This passes only once the layout has a single child wrapping an AdWebView: type 99 added
		// no view, and the next entry, 72, was loaded in its place.
		Idle.until(() -> layout.getChildCount() == 1 && ((ViewGroup) layout.getChildAt(0)).getChildAt(0) instanceof AdWebView);
	}
}
