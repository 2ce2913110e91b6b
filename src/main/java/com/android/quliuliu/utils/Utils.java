/*
 * Reads and writes app settings in one private SharedPreferences file: the saved login name and
 * password, whether the guide was seen, whether a button is shown, and three new-item flags. Each
 * setter writes with commit, so the value is on disk when the call returns, and each getter
 * supplies its own default for a missing key.
 */
package com.android.quliuliu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the "quliuliu" SharedPreferences file.
 */
public class Utils {

	private static final String PREFS = "quliuliu";

	/**
	 * Default for missing credentials; callers can compare against it to tell that nothing was
	 * ever saved.
	 */
	private static final String UNKNOW = "unknow";

	private static SharedPreferences prefs(Context context) {
		// Every call fetches the preferences again, so a Context is needed on each one and no
		// state is held here.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getUserNamePreference(Context context) {
		return prefs(context).getString("username", UNKNOW);
	}

	public static String getPassWordPreference(Context context) {
		return prefs(context).getString("password", UNKNOW);
	}

	public static void setUserPreferences(Context context, String name,
			String password) {
		// Both keys go in one edit, so name and password are stored together or not at all.
		prefs(context).edit().putString("username", name)
				.putString("password", password).commit();
	}

	public static void setPassWordPreferences(Context context, String password) {
		prefs(context).edit().putString("password", password).commit();
	}

	// true once the guide pages have been seen
	public static boolean isFirst(Context context) {
		// Defaults to false, so a fresh install reads as not seen until setFirst runs.
		return prefs(context).getBoolean("first", false);
	}

	public static void setFirst(Context context) {
		prefs(context).edit().putBoolean("first", true).commit();
	}

	public static boolean isBottonVisible(Context context) {
		// Defaults to true: the button shows until setButtonVisible(false) is stored.
		return prefs(context).getBoolean("button_visible", true);
	}

	public static void setButtonVisible(Context context, boolean visible) {
		prefs(context).edit().putBoolean("button_visible", visible).commit();
	}

	public static boolean getNewMessage(Context context) {
		return prefs(context).getBoolean("new_message", false);
	}

	public static void setNewMessage(Context context, boolean value) {
		prefs(context).edit().putBoolean("new_message", value).commit();
	}

	public static boolean getNewRe(Context context) {
		return prefs(context).getBoolean("new_release", false);
	}

	public static void setNewRelease(Context context, boolean value) {
		prefs(context).edit().putBoolean("new_release", value).commit();
	}

	public static boolean getNewJoin(Context context) {
		return prefs(context).getBoolean("new_join", false);
	}

	public static void setNewJoin(Context context, boolean value) {
		prefs(context).edit().putBoolean("new_join", value).commit();
	}

	public static boolean getNewMe(Context context) {
		// True if any of the three new-item flags is set; all false or missing gives false.
		return getNewMessage(context) || getNewRe(context)
				|| getNewJoin(context);
	}
}
