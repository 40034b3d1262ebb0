package com.peldabex.flash.alert.on.call.and.sms.constants;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Shared string constants plus a one-shot text-to-speech helper.
 */
public class Constants {

	public static final String seekOnCall = "a";
	public static final String seekOffCall = "b";
	public static final String seekOnMsg = "c";
	public static final String seekOffMsg = "d";
	public static final String call_flash = "togle";
	public static final String call_vibration = "togleeeee";
	public static final String call_speak = "off";
	public static final String sms_flash = "toggle";
	public static final String sms_vibration = "togleee";
	public static final String sms_speak = "of";
	
	static TextToSpeech tts;
	
	public static void startVoice(Context con, final String s) {
		
		// con must also implement TextToSpeech.OnInitListener, or this cast throws
		// ClassCastException. The text is spoken once the engine is ready; the engine of an
		// earlier call is shut down first.
		final TextToSpeech.OnInitListener listener = (TextToSpeech.OnInitListener) con;
		if (tts != null) {
			tts.shutdown();
		}
		tts = new TextToSpeech(con, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				listener.onInit(status);
				tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
	}
}
