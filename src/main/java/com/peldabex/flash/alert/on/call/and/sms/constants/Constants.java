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
	
	public static void startVoice(Context con, String s) {
		
		// con must also implement TextToSpeech.OnInitListener, or this cast throws
		// ClassCastException.
		tts = new TextToSpeech(con, (TextToSpeech.OnInitListener) con);
		tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
	}
}
