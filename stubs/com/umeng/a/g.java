// Stand-in for the umeng analytics SDK's page reporting, which is not served: it only writes
// each page start and end to the log.
package com.umeng.a;

import android.util.Log;

public class g {
	public static void a(String page) {
		Log.i("umeng", "page start: " + page);
	}

	public static void b(String page) {
		Log.i("umeng", "page end: " + page);
	}
}
