/*
 * start follows the chain of intents that each screen launches and builds every screen from the
 * intent that led to it. forgotPassword presses the forgot icon, confirms the dialog, then polls
 * the main looper until a toast reports how the mail went.
 */
package qualeren.mobi.observer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.qualeren.caughtu.R;
import qualeren.mobi.prefs.StringPrefs;

/**
 * Starts the app under Robolectric as Android would, from the manifest's launcher entry, and
 * prints each screen that it goes on to start, with the texts that show on it. Not a test:
 * run it with `mvn -q test -Dtest=StartApp#start`; `-Dtest=StartApp#forgotPassword` walks the
 * forgotten-password mail as a user would, against the SMTP server that the settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is the manifest's launcher intent. Each loop pass replaces it with the intent that
		// the screen just built started, so the walk ends when a screen starts nothing or starts
		// an intent without a component, such as the home screen.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> screen = Class.forName(
					intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The intent is passed in so each screen gets the same extras Android would give it.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("== " + screen.getName());
			print(activity.getWindow().getDecorView());
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	@Test
	public void forgotPassword() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The recipient comes from the sendTo system property, else the local default, and is
		// stored before the keypad is built.
		StringPrefs.putString(context, "sendTo", System.getProperty("sendTo", "you@localhost"));
		Activity keypad = Robolectric.buildActivity(ActivityClassicPassword.class,
				new Intent().putExtra("extra_password", true)).setup().get();
		keypad.findViewById(R.id.imageSettings).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		print(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.btnOk).performClick();
		// Polls up to 300 times 50 ms (about 15 seconds), idling the main looper each pass so work
		// posted back to it can run and raise the toast; if no toast appears, null is printed.
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("   " + ShadowToast.getTextOfLatestToast());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children, so only what is on
		// screen prints; empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
