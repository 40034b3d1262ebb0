/*
 * Sends an SMS_RECEIVED broadcast carrying one PDU to the app's SmsReciever under Robolectric and
 * follows the receiver's fields and the main looper's clock. receiveSms sets the battery level
 * first, because the receiver checks it before it flashes. The tests cover a flash at 16 percent,
 * a toast instead at 15, and no action when the SMS flash flag is 1.
 */
package com.peldabex.flash.alert.on.call.and.sms.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import com.peldabex.flash.alert.on.call.and.sms.PreferenceData;

import java.time.Duration;
import java.util.HexFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsRecieverTest {

	/**
	 * A GSM SMS-DELIVER PDU: no SMSC, first octet 04, sender +16505551234 (11 digits,
	 * international, swapped semi-octets), PID 00, DCS 00 (7-bit), a time stamp, and "hi" packed
	 * in 7 bits.
	 */
	private static final byte[] PDU = HexFormat.of()
			.parseHex("00040B916105551532F4000062218100000000" + "02E834");

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void hostHasAFlash() {
		// Every test runs on a host that reports a camera flash.
		shadowOf(app.getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// No off calls, so the torch is left on after a burst.
		PreferenceData.setSmsOffFlag(app, 0);
	}

	private SmsReciever receiveSms(int batteryPercent) {
		// With a scale of 100 the level is the percent, so 16 and 15 fall on either side of the
		// receiver's low-battery limit.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The receiver reads the messages from the pdus extra, an array with one raw PDU per part.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {PDU});
		app.sendBroadcast(sms);
		// sendBroadcast only queues the delivery; idling the main looper runs onReceive.
		shadowOf(Looper.getMainLooper()).idle();
		// The first receiver Robolectric holds for this intent is the app's SmsReciever, whose
		// fields keep what onReceive decoded.
		return (SmsReciever) shadowOf(app).getReceiversForIntent(sms).get(0);
	}

	@Test
	public void smsFlashesTheTorchAndVibratesOncePerMessage() {
		SmsReciever receiver = receiveSms(16);
		assertEquals("+16505551234", receiver.smsFrom);
		assertEquals("hi", receiver.smsBody);

		// After 100 ms the first on phase has begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Camera torch = receiver.cam;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
		assertTrue(shadowOf(torch).isPreviewing());
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		// With the off count at 0 the torch is never released, so 300 ms later the same camera is
		// still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertSame(torch, receiver.cam);
	}

	@Test
	public void lowBatteryShowsAToastInsteadOfFlashing() {
		SmsReciever receiver = receiveSms(15);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		// At 15 percent the receiver shows a low-battery toast and never opens a camera.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Battery Low"));
		assertNull(receiver.cam);
	}

	@Test
	public void smsFlashOffDoesNothing() {
		// Flag 1 turns the SMS flash off: the sender is not even read, no camera opens and no
		// toast appears.
		PreferenceData.setSmsFlag(app, 1);
		SmsReciever receiver = receiveSms(80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertNull(receiver.smsFrom);
		assertNull(receiver.cam);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
