/*
 * Opens the launcher's screen under Robolectric and checks each home button by the intent it
 * starts. Two buttons start the settings screens, and two start view intents for a store page.
 * clickAndGetStarted clicks a view and pops the last activity start recorded for the screen.
 */
package com.peldabex.flash.alert.on.call.and.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Intent clickAndGetStarted(StartActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensHomeScreenWhoseButtonsOpenTheirScreens() {
		// Every media source gets a 40 ms clip with no preparation delay, so the screen's player
		// can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(40, 0));
		// The package's launch intent must point at StartActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch)
				.setup().get();
		// The screen must ask for a full-screen window.
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		assertEquals(CallSetting.class.getName(),
				clickAndGetStarted(activity, R.id.setting).getComponent().getClassName());
		// The settings button must also start the screen's media player.
		assertEquals(ShadowMediaPlayer.State.STARTED,
				shadowOf(activity.mediaPlayer).getState());
		assertEquals(MsgSetting.class.getName(),
				clickAndGetStarted(activity, R.id.share).getComponent().getClassName());

		// rate must open a market URI for this package, and more must open a web page of the
		// store.
		Intent rate = clickAndGetStarted(activity, R.id.rate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.peldabex.flash.alert.on.call.and.sms"),
				rate.getData());
		Intent more = clickAndGetStarted(activity, R.id.more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Uri.parse(
				"https://play.google.com/store/apps/developer?id=Sample%20Studio"),
				more.getData());
		// With checkActivities on, a start that no activity can handle throws, so this second rate
		// click must not let that escape the screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.rate).performClick();

		// A PopupMenu supplies an empty Menu to inflate into; both menu callbacks must report the
		// event as handled.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.more)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}
}
