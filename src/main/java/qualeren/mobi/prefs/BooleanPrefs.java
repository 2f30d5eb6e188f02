/*
 * Static helpers that write and read boolean values in the app's default SharedPreferences. A
 * write is committed synchronously below API 9 and queued with apply() on newer releases. In both
 * cases a read that follows in the same process sees the new value.
 */
package qualeren.mobi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public final class BooleanPrefs
{
  public static void setBoolean(Context context, String key, boolean value)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean(key, value);
    // apply() is only available from API level 9 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      editor.commit();
    } else {
      editor.apply();
    }
  }
  
  public static boolean getBoolean(Context context, String key, boolean defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
  }
}
