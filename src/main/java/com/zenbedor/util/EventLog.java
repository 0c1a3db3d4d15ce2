/*
 * Writes category selections to the Android log under the tag EventLog; tests match the exact
 * message text.
 */
package com.zenbedor.util;

import android.util.Log;

public class EventLog {
	public static final String TAG = "EventLog";

	public static void logCategorySelected(String title) {
		Log.i(TAG, "category_selected: " + title);
	}
}
