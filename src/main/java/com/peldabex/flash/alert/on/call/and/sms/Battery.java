package com.peldabex.flash.alert.on.call.and.sms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery's charge from the system's sticky battery status.
 */
public class Battery {

	/**
	 * The charge in percent, from the level and scale of the last ACTION_BATTERY_CHANGED.
	 */
	public static int batteryLvl(Context ctx) {
		Intent status = ctx.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level * 100 / scale;
	}
}
