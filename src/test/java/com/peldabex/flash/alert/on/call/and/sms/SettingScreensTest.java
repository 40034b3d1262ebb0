/*
 * Drives the call and message settings screens under Robolectric with two shared checks, each run
 * once per screen. checkSettings opens a screen and confirms it starts MyServiceA and shows on and
 * off counts of 30 and 20. It then moves the seek bar, edits the text field and reads the stored
 * values back through the PreferenceData getters passed in. It also toggles the flash and
 * vibration buttons and reopens the screen to see the stored flags restored. checkTestBlink
 * presses the test button, advances the main looper's virtual clock and follows the screen's cam
 * field to see the torch go on and off and the chain stop.
 */
package com.peldabex.flash.alert.on.call.and.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.peldabex.flash.alert.on.call.and.sms.services.MyServiceA;

import java.time.Duration;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/**
	 * PreferenceData getters read from this application, so a screen opened twice in one test sees
	 * what the first one stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private <T extends Activity> T open(Class<T> screen) {
		// setup() takes the screen through create, start and resume, so its layout exists and its
		// creation work, such as starting the service, has already run.
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Counts shown and stored from bar and text, flags stored and swapped. */
	private void checkSettings(Class<? extends Activity> screen, ToIntFunction<Context> onCount,
			ToIntFunction<Context> offCount, ToIntFunction<Context> flashFlag,
			ToIntFunction<Context> vibrationFlag) {
		Activity activity = open(screen);
		// getNextStartedService pops the first start recorded on the application, which here is
		// the one made while the screen was created.
		assertEquals(MyServiceA.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		EditText textOn = activity.findViewById(R.id.progress_on);
		EditText textOff = activity.findViewById(R.id.progress_off);
		SeekBar barOn = activity.findViewById(R.id.seekbar_on);
		SeekBar barOff = activity.findViewById(R.id.seekbar_off);
		// The first opening must show 30 on and 20 off in both the text and the bar; the later
		// checks start from these values.
		assertEquals("30", textOn.getText().toString());
		assertEquals(30, barOn.getProgress());
		assertEquals("20", textOff.getText().toString());
		assertEquals(20, barOff.getProgress());

		// Moving the bar must update the text and store the new count in one step.
		barOn.setProgress(45);
		assertEquals("45", textOn.getText().toString());
		assertEquals(45, onCount.applyAsInt(app));

		// Typing 7 must move the bar to 7 and store 7.
		textOff.setText("7");
		assertEquals(7, barOff.getProgress());
		assertEquals(7, offCount.applyAsInt(app));
		// An empty entry and then a non-numeric one must leave both the bar and the stored count
		// at 7, so text that does not parse is neither stored nor applied.
		textOff.setText("");
		textOff.setText("x");
		assertEquals(7, barOff.getProgress());
		assertEquals(7, offCount.applyAsInt(app));

		// Clicking enable and vib_enable must store 1 in both flags and swap enable out for
		// disable.
		activity.findViewById(R.id.enable).performClick();
		activity.findViewById(R.id.vib_enable).performClick();
		assertEquals(1, flashFlag.applyAsInt(app));
		assertEquals(1, vibrationFlag.applyAsInt(app));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.enable));
		assertEquals(View.VISIBLE, visibility(activity, R.id.disable));

		// A new screen must rebuild the button states from the stored flags, not from the layout's
		// defaults.
		Activity reopened = open(screen);
		assertEquals(View.INVISIBLE, visibility(reopened, R.id.enable));
		assertEquals(View.VISIBLE, visibility(reopened, R.id.disable));
		assertEquals(View.INVISIBLE, visibility(reopened, R.id.vib_enable));
		assertEquals(View.VISIBLE, visibility(reopened, R.id.vib_disable));

		// Clicking both disable buttons stores 0 in each flag and brings the enable buttons back.
		reopened.findViewById(R.id.disable).performClick();
		reopened.findViewById(R.id.vib_disable).performClick();
		assertEquals(0, flashFlag.applyAsInt(app));
		assertEquals(0, vibrationFlag.applyAsInt(app));
		assertEquals(View.VISIBLE, visibility(reopened, R.id.vib_enable));
		assertEquals(View.INVISIBLE, visibility(reopened, R.id.vib_disable));
	}

	/**
	 * With the default counts the test blink is dark for 20 ms, then lights the torch and vibrates,
	 * and keeps it lit for 30 ms. Stop, or leaving the screen, ends the chain.
	 */
	private <T extends Activity> void checkTestBlink(Class<T> screen, Function<T, Camera> torch) {
		// The flash feature is declared before the screen is built, so the screen sees a host with
		// a camera flash.
		shadowOf(app.getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The controller is kept so the screen can later be paused, stopped and destroyed in the
		// middle of a blink.
		ActivityController<T> controller =
				Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
		T activity = controller.get();
		// The blink is timed on the main looper, so the test advances the looper's virtual clock
		// instead of sleeping.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// Pressing test swaps in the test_pressed button.
		activity.findViewById(R.id.test).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.test_pressed));
		// After the 20 ms off count the torch is on: cam is set, its flash mode is torch, its
		// preview runs, and the vibrator was asked for 100 ms.
		looper.idleFor(Duration.ofMillis(20));
		Camera lit = torch.apply(activity);
		assertNotNull(lit);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lit.getParameters().getFlashMode());
		assertTrue(shadowOf(lit).isPreviewing());
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		// At 29 ms into the 30 ms on count the same camera is still lit. At 30 ms it is released
		// and cam is null.
		looper.idleFor(Duration.ofMillis(29));
		assertSame(lit, torch.apply(activity));
		looper.idleFor(Duration.ofMillis(1));
		assertNull(torch.apply(activity));
		// After another 20 ms dark a different camera is held, so each on phase opens a camera of
		// its own.
		looper.idleFor(Duration.ofMillis(20));
		assertNotNull(torch.apply(activity));
		assertNotSame(lit, torch.apply(activity));

		// Stop brings test back. 300 ms later no camera is held, and a next task time of zero
		// means nothing is left scheduled.
		activity.findViewById(R.id.test_pressed).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.test));
		looper.idleFor(Duration.ofMillis(300));
		assertNull(torch.apply(activity));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		// Once enable has been clicked, pressing test only shows a toast and starts no blink.
		activity.findViewById(R.id.enable).performClick();
		activity.findViewById(R.id.test).performClick();
		assertEquals("Turn ON Flash First", ShadowToast.getTextOfLatestToast());

		// Leaving the screen during a blink must release the camera and drop the pending steps,
		// just as Stop does.
		activity.findViewById(R.id.disable).performClick();
		activity.findViewById(R.id.test).performClick();
		looper.idleFor(Duration.ofMillis(20));
		controller.pause().stop().destroy();
		looper.idleFor(Duration.ofMillis(300));
		assertNull(torch.apply(activity));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void callSettingsShowAndStoreCountsAndFlags() {
		// The call screen's counts and flags are read back through the call getters.
		checkSettings(CallSetting.class, PreferenceData::getCallOnFlag,
				PreferenceData::getCallOffFlag, PreferenceData::getCallFlag,
				PreferenceData::getCallVibrationFlag);
	}

	@Test
	public void callTestBlinkFlashesUntilStopped() {
		// cam is the screen's field for the camera it opened; it is null while the torch is dark.
		checkTestBlink(CallSetting.class, screen -> screen.cam);
	}

	@Test
	public void messageSettingsShowAndStoreCountsAndFlags() {
		checkSettings(MsgSetting.class, PreferenceData::getSmsOnFlag,
				PreferenceData::getSmsOffFlag, PreferenceData::getSmsFlag,
				PreferenceData::getSmsVibrationFlag);
	}

	@Test
	public void messageTestBlinkFlashesUntilStopped() {
		checkTestBlink(MsgSetting.class, screen -> screen.cam);
	}
}
