/*
 * A thin wrapper for reading and writing string values. Each getInstance call builds a new
 * wrapper, but they all open the app's one default preferences store, so a value written through
 * one wrapper is read by any other.
 */
package elrirex.girlsvoicechanger.TokanData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's default SharedPreferences; an absent key reads as "".
 */
public class PreferencesUtils {

    private final SharedPreferences sp;

    private PreferencesUtils(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        return sp.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes synchronously and returns only once the value is stored, so a read right
        // after it sees the new value.
        sp.edit().putString(key, value).commit();
    }
}
