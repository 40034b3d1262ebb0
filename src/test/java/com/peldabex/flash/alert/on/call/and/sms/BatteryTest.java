/*
 * Checks that Battery.batteryLvl turns the sticky ACTION_BATTERY_CHANGED status into a percent.
 * Robolectric keeps the sticky broadcast sent here for the method to read back.
 */
package com.peldabex.flash.alert.on.call.and.sms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

	@Test
	public void batteryLvlIsThePercentOfTheStickyBatteryStatus() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 200));

		// Level 30 on a scale of 200 gives 30 * 100 / 200 = 15, so the value is scaled and not
		// returned raw.
		assertEquals(15, Battery.batteryLvl(context));
	}
}
