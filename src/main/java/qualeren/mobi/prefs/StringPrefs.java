package qualeren.mobi.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public final class StringPrefs
{
  public static void putString(Context context, String key, String value)
  {
    // Writes to the default preferences that getString reads.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
  }

  public static String getString(Context context, String key, String defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
  }
}
