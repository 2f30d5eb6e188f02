package com.google.b.c.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker: there is no analytics service here, so it only logs each
 * screen's start and stop.
 */
public class l {
	private static final l tracker = new l();

	/** The tracker. */
	public static l a(Context context) {
		return tracker;
	}

	/** A screen started. */
	public void a(Activity activity) {
		Log.i("Analytics", "start " + activity.getClass().getSimpleName());
	}

	/** A screen stopped. */
	public void a() {
		Log.i("Analytics", "stop");
	}
}
