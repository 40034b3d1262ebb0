/*
 * Reacts to an incoming SMS by blinking the camera torch and optionally vibrating. onReceive
 * stores the context in ctx, reads the message parts when the SMS flag preference is 0 and the
 * action is SMS_RECEIVED, then calls blink, which posts a Runnable to a Handler. The Runnable
 * drives turnOnFlashLight and turnOffFlashLight, which share the cam field, and alertPending
 * decides whether a pass runs a burst.
 */
package com.peldabex.flash.alert.on.call.and.sms.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.widget.Toast;

import com.peldabex.flash.alert.on.call.and.sms.Battery;
import com.peldabex.flash.alert.on.call.and.sms.PreferenceData;

public class SmsReciever extends BroadcastReceiver {

	String smsBody;

	String smsFrom;

	/**
	 * Set true before each blink and cleared after the first pass, so later reposts do nothing.
	 */
	boolean alertPending = true;
	Context ctx;
	Camera cam = null;
	int count = 20;
	int ms = 0;
	private TextToSpeech tts;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;

		// Any flag value other than 0 skips the alert.
		if (PreferenceData.getSmsFlag(ctx) == 0 && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras();

			Object[] messages = (Object[]) bundle.get("pdus");

			SmsMessage sms[] = new SmsMessage[messages.length];

			for (int n = 0; n < messages.length; n++) {

				sms[n] = SmsMessage.createFromPdu((byte[]) messages[n]);

				// Each part overwrites these, so the last part's sender and body remain.
				smsFrom = sms[n].getOriginatingAddress();
				smsBody = sms[n].getMessageBody();
			

			}
			alertPending=true;

			blink();

		}

	}

	public void turnOnFlashLight() {
		try {

			if (ctx.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				cam = Camera.open();
				Camera.Parameters p = cam.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
				cam.startPreview();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void turnOffFlashLight() {
		try {

			if (ctx.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				
				// When cam is null, the exception is caught and printed.
				cam.stopPreview();
				cam.release();
				cam = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs 100 ms after posting. While alertPending is true it runs one burst, then clears the flag
	 * and reposts itself, so later passes skip the burst.
	 */
	private void blink() {
		final Handler handler = new Handler();
		final int flashOn = PreferenceData.getSmsOnFlag(ctx);
		final int flashOff = PreferenceData.getSmsOffFlag(ctx);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (alertPending) {
					// At a level of 15 or below, only a toast is shown.
					if(Battery.batteryLvl(ctx)>15){
						
					// With flashOn 2 and flashOff 1, each of the five rounds turns the torch on
					// twice, then off once, with no pause between.
					for(int j=0; j<5;j++){

						if( PreferenceData.getSmsVibrationFlag(ctx)==0){
							Vibration(ctx);}
						int i =flashOn;
						while (i > 0) {
							turnOnFlashLight();
							i--;
						}

						i =flashOff;
						while (i > 0) {

							turnOffFlashLight();
							i--;
						}
					}
					}
					else{
						 Toast.makeText(ctx,"            Battery Low \n Flash and Vibration turned OFF automatically", Toast.LENGTH_SHORT).show();
					}

				}
				alertPending =false;
			
				blink();
			}
		}, 100);
	}

	 public void Vibration(Context ctx){
			Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(100);
		}
	
	
}
