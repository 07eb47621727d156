package com.lornebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passenger's session values, kept in the app's SharedPreferences.
 */
public class SessionSave {

	/**
	 * Every key shares this one file. Saving "" is how callers clear a key, and it reads the same
	 * as never saved.
	 */
	private static final String PREFS = "LornebexSession";

	public static void saveSession(String key, String value, Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit is synchronous, so the value is stored when this returns and a getSession right
		// after sees it.
		editor.commit();
	}

	// "" when the key was never saved.
	public static String getSession(String key, Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
