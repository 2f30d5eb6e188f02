package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the billing helper: there is no store here, so a purchase request is answered
 * unpaid and nothing is bought. A paid result reaches the screen only through its
 * onActivityResult, which a test alone may call.
 */
public class BillingHelper {
	private static final String TAG = "BillingHelper";
	private final Activity activity;

	public BillingHelper(Activity activity) {
		this.activity = activity;
	}

	/** On resume: there is no store to connect to. */
	public void a() {
		Log.i(TAG, "no store for " + activity.getClass().getSimpleName());
	}

	/** On destroy: nothing is held. */
	public void b() {
		Log.i(TAG, "released");
	}

	/** The purchase request: answered unpaid. */
	public void a(String sku, Activity caller) {
		Log.i(TAG, "purchase of " + sku + ": unpaid, no store");
	}

	/** A paid result. */
	public void a(Intent data) {
		Log.i(TAG, "paid result " + data);
	}
}
