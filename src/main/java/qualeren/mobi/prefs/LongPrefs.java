/*
 * Reads a long from the app's default SharedPreferences, giving 0 when the key holds no value.
 */
package qualeren.mobi.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public final class LongPrefs
{
  public static long getLong(Context context, String key)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
  }
}
