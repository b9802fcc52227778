/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package altavia.lib.utils;

import android.util.Log;

public class DLog {

	private static final String TAG = "Safe";
	
	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
