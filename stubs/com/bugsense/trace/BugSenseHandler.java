/*
 * Stand-in for the crash-report service, written for this project: sessions start and close
 * without reporting anything.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
