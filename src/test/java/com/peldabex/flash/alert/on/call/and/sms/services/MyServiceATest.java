/*
 * Runs MyServiceA under Robolectric on a host with a camera flash, a SIM country of us and a
 * contacts provider holding one number. ring puts the phone in the ringing state and broadcasts
 * PHONE_STATE. It then reads the service's blink thread and waits until the thread sets cam, ends
 * the call and joins the thread. The tests cover the contact name lookup, a private caller, the
 * call flash flag, the text-to-speech helper, and the toast and locale helpers.
 */
package com.peldabex.flash.alert.on.call.and.sms.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.peldabex.flash.alert.on.call.and.sms.PreferenceData;
import com.peldabex.flash.alert.on.call.and.sms.constants.Constants;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyServiceATest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Call states set on this shadow reach the listener the service registered.
	 */
	private ShadowTelephonyManager telephony;
	private ServiceController<MyServiceA> controller;
	private MyServiceA service;
	/**
	 * Counts queries to the contacts provider, so a test can tell that one ring made one lookup
	 * and that nothing is looked up after destroy.
	 */
	private int lookups;

	/** The host's part: a flash, a "us" SIM and one contact. */
	@Before
	public void setUpHost() {
		shadowOf(app.getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The test's ringing number (650) 253-0000 is expected to match the stored +1 650-253-0000
		// on a host whose SIM country is us.
		telephony.setSimCountryIso("us");
		// Any query to the contacts authority returns one row with a number and a display name,
		// whatever the URI, projection or selection.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
				new ContentProvider() {
					@Override
					public boolean onCreate() {
						return true;
					}

					@Override
					public Cursor query(Uri uri, String[] projection, String selection,
							String[] selectionArgs, String sortOrder) {
						lookups++;
						MatrixCursor phones = new MatrixCursor(
								new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
						phones.addRow(new Object[] {"+1 650-253-0000", "Alice"});
						return phones;
					}

					@Override
					public String getType(Uri uri) {
						return null;
					}

					@Override
					public Uri insert(Uri uri, ContentValues values) {
						return null;
					}

					@Override
					public int delete(Uri uri, String selection, String[] selectionArgs) {
						return 0;
					}

					@Override
					public int update(Uri uri, ContentValues values, String selection,
							String[] selectionArgs) {
						return 0;
					}
				});
		// No off calls, so the torch stays on once lit.
		PreferenceData.setCallOffFlag(app, 0);
		// create() runs only onCreate, and this instance is the one whose fields the tests read.
		controller = Robolectric.buildService(MyServiceA.class).create();
		service = controller.get();
	}

	/** Rings with the number, lets the blink thread run, then ends the call with endState. */
	private Camera ring(String number, int endState) throws Exception {
		// The number passed here becomes the incoming number the service's listener receives.
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		// The broadcast and idle let the PHONE_STATE receivers run before the blink thread is
		// looked up.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		// myThread is private, so it is read through reflection to join it later.
		Field thread = MyServiceA.class.getDeclaredField("myThread");
		thread.setAccessible(true);
		Thread blink = (Thread) thread.get(service);
		// The blink runs on a real thread, not on the looper, so the test sleeps up to 20 times
		// 100 ms for cam to be set.
		for (int i = 0; i < 20 && service.cam == null; i++) {
			Thread.sleep(100);
		}
		// Ending the call must stop the thread; join waits at most 5 s, and the assert fails if
		// the thread still runs.
		telephony.setCallState(endState);
		blink.join(5000);
		assertFalse(blink.isAlive());
		// cam is read after the thread has ended; with the off count at 0 it is the camera left
		// lit.
		return service.cam;
	}

	@Test
	public void phoneStateStartsTheService() {
		// The PHONE_STATE broadcast on its own must start MyServiceA.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MyServiceA.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ringingCallFromAContactFlashesUntilIdle() throws Exception {
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Camera torch = ring("(650) 253-0000", TelephonyManager.CALL_STATE_IDLE);

		assertEquals("Alice", service.Name);
		// One ringing call makes exactly one contacts query.
		assertEquals(1, lookups);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		// After destroy the service shows a toast and no longer reacts: a further ring and idle
		// make no new lookup.
		controller.destroy();
		assertEquals("service done", ShadowToast.getTextOfLatestToast());
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "(650) 253-0000");
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(1, lookups);
	}

	@Test
	public void privateCallerStillFlashesUntilAnswered() throws Exception {
		// An empty number gives the caller the name unknown, and answering the call ends the blink
		// with the torch still previewing.
		Camera torch = ring("", TelephonyManager.CALL_STATE_OFFHOOK);

		assertEquals("unknown", service.Name);
		assertTrue(shadowOf(torch).isPreviewing());
	}

	@Test
	public void callFlashOffRingsWithoutTheTorch() throws Exception {
		// Flag 1 turns the call flash off, so no camera opens and ring waits its full two seconds
		// before ending the call.
		PreferenceData.setCallFlag(app, 1);

		assertNull(ring("(650) 253-0000", TelephonyManager.CALL_STATE_IDLE));
	}

	@Test
	public void startVoiceSpeaksTheText() {
		// Nothing is spoken until the engine's init listener reports SUCCESS.
		Constants.startVoice(service, "Call from Alice");
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertNull(engine.getLastSpokenText());

		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Call from Alice", engine.getLastSpokenText());
		// A second call shuts down the engine made by the first call.
		Constants.startVoice(service, "Call from Bob");
		assertTrue(engine.isShutdown());
	}

	@Test
	public void helpersShowALongToastAndMapLocaleNames() {
		// Show_Toast shows the text as a long toast.
		service.Show_Toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// Set_Locale maps the name UK to Locale.UK.
		service.Set_Locale("UK");
		assertEquals(Locale.UK, service.locale);
	}
}
