package com.peldabex.flash.alert.on.call.and.sms.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.peldabex.flash.alert.on.call.and.sms.PreferenceData;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Sticky service that listens for phone-state broadcasts and blinks the flash while a call rings.
 */
public class MyServiceA extends Service implements
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private boolean talkOrNot;
	SharedPreferences someData;
	public static String filename = "MySharedData";

	private String strMessage = "";

	private TextToSpeech tts;
	private PhoneStateListener phoneListener;

	Locale locale;

	String Name = "unknown";
	String f_string = "";
	String Number = null;
	String Body = null;
	public volatile boolean ringing;
	private Thread myThread = null;
	int count = 0;
	int thiscount = 0;
	Boolean canStartBlink = true;
	String Language = null;
	TimerTask mTimerTask;

	private SharedPreferences preferences;
	Camera cam = null;

	@Override
	public void onCreate() {

		tts = new TextToSpeech(this, this);

		IntentFilter filter = new IntentFilter();

		filter.addAction("android.provider.Telephony.SMS_RECEIVED");

		filter.addAction("android.intent.action.PHONE_STATE");

		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		this.registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After the system kills the service it restarts it with a null intent; the intent is
		// never read, so that is harmless.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();
		unregisterReceiver(receiver);
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		tts.shutdown();

	}

	public static boolean wasRinging;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {

			// Only PHONE_STATE is handled; other actions fall through without effect. The first one
			// registers the listener, which then hears every later state change itself.
			if (intent.getAction().equals("android.intent.action.PHONE_STATE")
					&& phoneListener == null) {

				TelephonyManager telephony = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephony.listen(phoneListener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state,
							String incomingNumber) {
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE: // NOT RINGING..
							Log.i("LOG_TAG", "IDLE");

							Log.i("Idle", "Cancel Your Work");

							// Clearing ringing ends the CountDownRunner loop, and resetting
							// canStartBlink lets the next ring start a new thread.
							ringing = false;
							wasRinging = true;
							canStartBlink = true;

							tts.stop();

							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							Log.i("LOG_TAG", "OFFHOOK");
							if (!wasRinging) {
								Log.i("MyLog", "Dialed call");
							} else {
								Log.i("MyLog", "Received call");
								// Answering a ringing call stops the blinking and any speech, just
								// as going idle does.
								ringing = false;
								
								canStartBlink = true;
								tts.stop();
							}

							wasRinging = true;
							break;

						case TelephonyManager.CALL_STATE_RINGING:
							Log.i("LOG_TAG", "RINGING");
							
							Log.i("Ringing ", "Start You Work");
							ringing=true;
							try {

								Name = "unknown";

								// formatNumber may return null; getContacts then matches no
								// contact and Name stays "unknown".
								getContacts(formatNumber(incomingNumber));
								preferences = PreferenceManager
										.getDefaultSharedPreferences(context);
								talkOrNot = preferences.getBoolean("talking",
										true);

								// canStartBlink allows only one blink thread per ring. It is cleared
								// here and set again on idle or on answer.
								if (talkOrNot && canStartBlink) {
									canStartBlink = false;
									myThread = new Thread(new CountDownRunner());
									myThread.start();

								}

							} catch (Exception e) {

							}

							wasRinging = true;
							break;
						}

					}
				}, PhoneStateListener.LISTEN_CALL_STATE);

			}

		}
	};

	// Blinks the flash (and vibrates) while the phone keeps ringing
	class CountDownRunner implements Runnable {
		/**
		 * Read once when the runner is built, so a change made during a ring applies from the next
		 * ring.
		 */
		final int flashOn = PreferenceData.getCallOnFlag(getBaseContext());
		final int flashOff = PreferenceData.getCallOffFlag(getBaseContext());

		@Override
		public void run() {

			// Loops until an idle or off-hook state clears ringing.
			while (ringing) {

					// With flashOn 3, each pass turns the torch on three times and vibrates after
					// each one if the vibration flag is 0, keeps it lit for 3 ms, then turns it off
					// flashOff times and keeps it dark for flashOff ms.
					if (PreferenceData.getCallFlag(getBaseContext())==0) {
						int i = flashOn;
						while (i > 0) {
							turnOnFlashLight();
							if(PreferenceData.getCallVibrationFlag(getBaseContext())==0){
							Vibration(getBaseContext());}
							i--;
						}
						SystemClock.sleep(flashOn);
						i = flashOff;
						while (i > 0) {
							turnOffFlashLight();
							i--;
						}
						SystemClock.sleep(flashOff);
					}

			}
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

	}

	@Override
	public void onInit(int status) {

	}

	/**
	 * Normalises every phone contact to E.164 and compares it with number. The last matching
	 * row sets Name, and Name is left unchanged when nothing matches.
	 */
	public void getContacts(String number) {

		ContentResolver cr = getContentResolver();
		Cursor phones = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				null, null);
		while (phones.moveToNext()) {
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			phoneNumber = formatNumber(phoneNumber);

			if (number != null && number.equals(phoneNumber)) {
				Name = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			}
		}
		phones.close();
	}

	private String formatNumber(String number) {
/////// format number is used for getting Contact name from number////////////

    	String formattedNo = null;
    	try{
    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	String countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
    	
    	        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    	        // A national number is read in the SIM's country, upper-cased for libphonenumber:
    	        // "(650) 253-0000" with "us" gives "+16502530000". Unparseable input returns null.
    	        Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(number, countryCode);
    		formattedNo = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
} 
    	catch(Exception ex){}

    	return formattedNo;
    }
	public void Show_Toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Names match exactly and case-sensitively; an unknown name leaves locale unchanged, and a null
	 * Language throws.
	 */
	public void Set_Locale(String Language) {

		if (Language.equals("CANADA")) {
			locale = Locale.CANADA;
		}
		if (Language.equals("CANADA_FRENCH")) {
			locale = Locale.CANADA_FRENCH;
		}
		if (Language.equals("CHINA")) {
			locale = Locale.CHINA;
		}
		if (Language.equals("ENGLISH")) {
			locale = Locale.ENGLISH;
		}
		if (Language.equals("FRANCE")) {
			locale = Locale.FRANCE;
		}
		if (Language.equals("GERMAN")) {
			locale = Locale.GERMAN;
		}
		if (Language.equals("ITALIAN")) {
			locale = Locale.ITALIAN;
		}
		if (Language.equals("JAPANESE")) {
			locale = Locale.JAPANESE;
		}
		if (Language.equals("KOREAN")) {
			locale = Locale.KOREAN;
		}
		if (Language.equals("UK")) {
			locale = Locale.UK;
		}
		if (Language.equals("US")) {
			locale = Locale.US;
		}
		if (Language.equals("TAIWAN")) {
			locale = Locale.TAIWAN;
		}
		if (Language.equals("TRADITIONAL_CHINESE")) {
			locale = Locale.TRADITIONAL_CHINESE;
		}
	}

	
	
	/**
	 * Camera.open fails if another app holds the camera; the catch only prints it and cam keeps
	 * its old value.
	 */
	public void turnOnFlashLight() {
		try {

			if (getBaseContext().getPackageManager().hasSystemFeature(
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

			if (getBaseContext().getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				cam.stopPreview();
				cam.release();
				cam = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 /**
	  * Needs the VIBRATE permission; each call vibrates for 100 ms.
	  */
	 public void Vibration(Context ctx){
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(100);
	}

}
