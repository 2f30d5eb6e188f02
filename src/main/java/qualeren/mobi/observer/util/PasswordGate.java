package qualeren.mobi.observer.util;

import android.app.Activity;
import android.content.Intent;

import qualeren.mobi.observer.ActivityClassicPassword;

/**
 * Starts the keypad for a result: 1001 sets a password up, 1003 checks it.
 */
public final class PasswordGate {

	public static void requestPasswordSetup(Activity activity) {
		activity.startActivityForResult(new Intent(activity, ActivityClassicPassword.class)
				.putExtra("create_password", true), 1001);
	}

	public static void requestPasswordCheck(Activity activity) {
		activity.startActivityForResult(new Intent(activity, ActivityClassicPassword.class)
				.putExtra("extra_password", true), 1003);
	}

	public static void check(Activity activity) {
		requestPasswordCheck(activity);
	}
}
