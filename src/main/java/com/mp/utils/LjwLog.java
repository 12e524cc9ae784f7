/*
 * Thin wrappers that pass a tag and message straight to android.util.Log at info, debug, verbose
 * and error levels.
 */
package com.mp.utils;

import android.util.Log;

public class LjwLog {

	public static void logI(String tag, String log) {
		Log.i(tag, log);
	}

	public static void logD(String tag, String log) {
		Log.d(tag, log);
	}

	public static void logV(String tag, String log) {
		Log.v(tag, log);
	}

	public static void logE(String tag, String log) {
		Log.e(tag, log);
	}
}
