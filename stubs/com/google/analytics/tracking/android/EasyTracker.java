// Stand-in for Google Analytics v3's EasyTracker: a plain tracker that logs each hit it is sent;
// nothing is sent anywhere.
package com.google.analytics.tracking.android;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();

	/**
	 * The context is ignored here; the library's EasyTracker reads its analytics.xml settings
	 * through it.
	 */
	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, "send " + params);
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}
