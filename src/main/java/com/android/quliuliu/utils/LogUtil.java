/*
 * Logs debug messages under one tag, only in debug builds.
 */
package com.android.quliuliu.utils;

import android.util.Log;

import com.android.quliuliu.BuildConfig;

public class LogUtil {

	private static final String TAG = "quliuliu";

	public static void debug(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
