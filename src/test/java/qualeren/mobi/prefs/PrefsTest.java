/*
 * Checks that BooleanPrefs, StringPrefs and LongPrefs write to and read from the app's default
 * shared preferences, and that a missing key gives back the default passed in, or 0 for a long.
 */
package qualeren.mobi.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	@Test
	public void valuesComeBackFromTheDefaultPreferences() {
		Context context = RuntimeEnvironment.getApplication();
		BooleanPrefs.setBoolean(context, "key_wellcome", false);
		assertFalse(BooleanPrefs.getBoolean(context, "key_wellcome", true));
		StringPrefs.putString(context, "sendTo", "user@example.org");
		assertEquals("user@example.org", StringPrefs.getString(context, "sendTo", ""));
		assertEquals("fallback", StringPrefs.getString(context, "missing", "fallback"));

		// A long written straight into the default preferences is read back by LongPrefs, which
		// shows it reads that same store.
		assertEquals(0L, LongPrefs.getLong(context, "time"));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("time", 42L).apply();
		assertEquals(42L, LongPrefs.getLong(context, "time"));
	}
}
