/*
 * Static accessors over the app's default SharedPreferences, shared by the two settings screens:
 * four 0/1 switches and four counts, each with a setter and getter using one key. Every setter
 * writes with commit, so the value is stored before it returns. Getters fall back to 0 for
 * switches, 30 for on counts and 20 for off counts. Each key must stay distinct and unchanged,
 * since a different key reads back as the default.
 */
package com.peldabex.flash.alert.on.call.and.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
	/**
	 * Looked up on every call for the given context rather than cached.
	 */
	public static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void setSmsFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		// The SMS and call switches use separate keys, so neither screen overwrites the other's
		// flag.
		editor.putInt("toggle", mode);
		// commit writes synchronously on the calling thread, here the UI thread, and its boolean
		// result is not checked.
		editor.commit();
	}
	
	public static void setCallFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("togle", mode);
		editor.commit();
	}

	public static void setSmsVibrationFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("togleee", mode);
		editor.commit();
	}
	
	public static void setCallVibrationFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("togleeeee", mode);
		editor.commit();
	}

	public static int getSmsFlag(Context ctx) {

		// 0 when never set, the value in which the test button is allowed to blink.
		return getSharedPreferences(ctx).getInt("toggle", 0);
	}
	public static int getCallFlag(Context ctx) {

		return getSharedPreferences(ctx).getInt("togle",0);
	}

	public static int getSmsVibrationFlag(Context ctx) {

		return getSharedPreferences(ctx).getInt("togleee", 0);
	}
	
	public static int getCallVibrationFlag(Context ctx) {

		return getSharedPreferences(ctx).getInt("togleeeee", 0);
	}
	
	
	
	
	
	/////////////////////////////////////////////////////////////
	public static void setSmsOnFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("c", mode);
		editor.commit();
	}
	
	public static void setCallOnFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("a", mode);
		editor.commit();
	}

	public static int getSmsOnFlag(Context ctx) {

		// 30 when unset; blink() uses it both as the lit time in ms and as the number of turn-on
		// calls per cycle.
		return getSharedPreferences(ctx).getInt("c", 30);
	}
	public static int getCallOnFlag(Context ctx) {

		return getSharedPreferences(ctx).getInt("a",30);
	}
	
	
	/////////////////////////////////////////////////////////////
	
	public static void setSmsOffFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("d", mode);
		editor.commit();
	}
	
	public static void setCallOffFlag(Context ctx, int mode) {

		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt("b", mode);
		editor.commit();
	}

	public static int getSmsOffFlag(Context ctx) {

		// 20 when unset: the wait in ms before each blink cycle and the number of turn-off calls
		// in it.
		return getSharedPreferences(ctx).getInt("d",20);
	}
	public static int getCallOffFlag(Context ctx) {

		return getSharedPreferences(ctx).getInt("b", 20);
	}
}
