package m.client.android.library.core.utils;

import android.util.Log;

/**
 * Untagged log lines, written to android.util.Log, and the time between setStartTime() and
 * setEndTime() on the same thread.
 */
public class Logger {
	private static final String TAG = "Logger";
	/**
	 * Per-thread, so timings started on different threads do not mix.
	 */
	private static final ThreadLocal<Long> startTime = new ThreadLocal<Long>();

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	public static void setStartTime() {
		startTime.set(System.currentTimeMillis());
	}

	public static void setEndTime() {
		Long start = startTime.get();
		// Prints nothing without setStartTime() on this thread. The start is kept, so later calls
		// measure from it again.
		if (start != null) {
			Log.d(TAG, "elapsed time: " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
