/*
 * Thin android.util.Log wrappers: i and d log under the caller's tag, and printTrace logs a stack
 * trace as an error under TAG.
 */
package m.client.android.library.core.utils;

import android.util.Log;

/**
 * Tagged log lines, written to android.util.Log.
 */
public class PLog {
	private static final String TAG = "Morpheus";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void printTrace(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
