/*
 * Drives the password keypad under Robolectric by clicking its digit buttons, then checks what it
 * shows, returns and stores. Each test builds a fresh keypad with keypad(), which picks setup or
 * unlock mode by the boolean extra it sets. It then types digits with type(), which finds each
 * button by the resource name "button" plus the digit. Setup tests read the stored code from
 * StringPrefs under "keyPassword" and compare it to PasswordHasher.hash of the typed digits;
 * unlock tests put such a hash there before the keypad is built.
 */
package qualeren.mobi.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.qualeren.caughtu.R;
import qualeren.mobi.observer.util.PasswordHasher;
import qualeren.mobi.prefs.StringPrefs;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	/**
	 * The Robolectric application, whose preferences the keypad and the assertions share;
	 * Robolectric gives each test fresh preferences, so no hash is stored at the start of a test
	 * unless the test puts one in.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Setting the named extra to true picks the mode; setup() runs the screen through create,
	 * start and resume, so its views can be clicked at once.
	 */
	static ActivityClassicPassword keypad(String extra) {
		return Robolectric.buildActivity(ActivityClassicPassword.class,
				new Intent().putExtra(extra, true)).setup().get();
	}

	/** Clicks the digit buttons, reading each label as the user would. */
	static void type(Activity keypad, String digits) {
		for (char digit : digits.toCharArray()) {
			// Each character must match a view id named "button" plus that character in the
			// keypad's own package.
			keypad.findViewById(keypad.getResources().getIdentifier("button" + digit, "id",
					keypad.getPackageName())).performClick();
		}
	}

	@Test
	public void setupStoresTheHashOfAMatchingRetype() {
		ActivityClassicPassword keypad = keypad("create_password");
		// After the fourth digit the code is taken without any OK press, and the warning then asks
		// for the retype.
		type(keypad, "1234");
		assertEquals(context.getString(R.string.re_type_password),
				((TextView) keypad.findViewById(R.id.textWarning)).getText().toString());
		type(keypad, "1234");
		assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
		assertTrue(keypad.isFinishing());
		// Only the hash is stored, so the assertion hashes the same digits to compare.
		assertEquals(PasswordHasher.hash("1234"), StringPrefs.getString(context, "keyPassword", null));
	}

	@Test
	public void setupWithADifferentRetypeStoresNothing() {
		ActivityClassicPassword keypad = keypad("create_password");
		// Eight digits make two four-digit rounds: 1234 becomes the first entry and 5678 the
		// retype, which differs.
		type(keypad, "12345678");
		assertFalse(keypad.isFinishing());
		assertNull(StringPrefs.getString(context, "keyPassword", null));
		assertEquals(context.getString(R.string.wrong_pass),
				((TextView) keypad.findViewById(R.id.textWarning)).getText().toString());
		// setup goes on: the retype is asked for again
		type(keypad, "1234");
		// This 1234 matches the first entry from the eight-digit round, so the failed retype did
		// not clear that entry.
		assertTrue(keypad.isFinishing());
		assertEquals(PasswordHasher.hash("1234"), StringPrefs.getString(context, "keyPassword", null));
	}

	@Test
	public void unlockWithTheStoredCode() {
		// The hash is put in before the keypad is built, in the same form setup would leave it.
		StringPrefs.putString(context, "keyPassword", PasswordHasher.hash("4071"));
		ActivityClassicPassword keypad = keypad("extra_password");
		assertEquals(context.getString(R.string.enter_password),
				((TextView) keypad.findViewById(R.id.textWarning)).getText().toString());
		type(keypad, "4071");
		assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
		assertTrue(keypad.isFinishing());
	}

	@Test
	public void aWrongCodeWarnsAndShowsTheForgotIcon() {
		StringPrefs.putString(context, "keyPassword", PasswordHasher.hash("4071"));
		ActivityClassicPassword keypad = keypad("extra_password");
		// One digit off: 4072 is compared against the hash of 4071 and refused after the fourth
		// digit.
		type(keypad, "4072");
		assertEquals(context.getString(R.string.wrong_pass),
				((TextView) keypad.findViewById(R.id.textWarning)).getText().toString());
		// A refusal empties the entry, so the next try starts from zero digits.
		assertEquals("", ((TextView) keypad.findViewById(R.id.etextPass)).getText().toString());
		ImageView forgot = (ImageView) keypad.findViewById(R.id.imageSettings);
		// getCreatedFromResId tells which resource the icon's drawable came from; after a refusal
		// it is the forgot-password icon.
		assertEquals(R.drawable.ic_forget_pass, shadowOf(forgot.getDrawable()).getCreatedFromResId());
		assertFalse(keypad.isFinishing());
	}

	@Test
	public void deleteLongPressOkAndBack() {
		StringPrefs.putString(context, "keyPassword", PasswordHasher.hash("4071"));
		ActivityClassicPassword keypad = keypad("extra_password");
		TextView entry = (TextView) keypad.findViewById(R.id.etextPass);
		type(keypad, "407");
		// A click removes only the last digit (407 becomes 40); the long click below clears the
		// whole entry.
		keypad.findViewById(R.id.buttonDel).performClick();
		assertEquals("40", entry.getText().toString());
		keypad.findViewById(R.id.buttonDel).performLongClick();
		assertEquals("", entry.getText().toString());
		// a cleared entry still takes four digits
		type(keypad, "4071");
		assertTrue(keypad.isFinishing());

		// without extra_accept_back, OK and Back open the phone's home screen and keep the keypad
		keypad = keypad("extra_password");
		// Built without extra_accept_back, a press of OK on an empty entry starts a home-category
		// intent and leaves the keypad open.
		keypad.findViewById(R.id.buttonOK).performClick();
		assertTrue(shadowOf(keypad).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// onKeyDown returns true, so Back is consumed here, and it too starts the home intent.
		assertTrue(keypad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(keypad).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(keypad.isFinishing());

		// With extra_accept_back also set, OK finishes the keypad even though nothing was typed.
		keypad = Robolectric.buildActivity(ActivityClassicPassword.class, new Intent().putExtra(
				"extra_password", true).putExtra("extra_accept_back", true)).setup().get();
		keypad.findViewById(R.id.buttonOK).performClick();
		assertTrue(keypad.isFinishing());
	}
}
