package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker: there is no analytics service here, so it only logs each
 * screen's start and stop.
 */
public class EasyTracker {
	private static final EasyTracker tracker = new EasyTracker();

	/** The tracker. */
	public static EasyTracker getInstance(Context context) {
		return tracker;
	}

	/** A screen started. */
	public void activityStart(Activity activity) {
		// This only logs, while the analytics library's tracker reports the screen view to its
		// service.
		Log.i("Analytics", "start " + activity.getClass().getSimpleName());
	}

	/** A screen stopped. */
	public void activityStop() {
		Log.i("Analytics", "stop");
	}
}
