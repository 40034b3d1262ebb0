/*
 * Starts MyServiceA for every broadcast it receives, whatever its action; that service listens for
 * call state and blinks the flash while a call rings.
 */
package com.peldabex.flash.alert.on.call.and.sms.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldabex.flash.alert.on.call.and.sms.services.MyServiceA;

public class CallReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Intent i = new Intent(context,MyServiceA.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(i);  

	}}
