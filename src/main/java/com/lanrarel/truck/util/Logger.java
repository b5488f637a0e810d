/*
 * Writes debug and warning lines to the Android log. A null message is logged as the text null.
 */
package com.lanrarel.truck.util;

import android.util.Log;

public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
