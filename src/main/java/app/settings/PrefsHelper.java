package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default SharedPreferences. That file is separate
 * from the named ones AppSettings and AppConfig use, so a key written here is not seen by their
 * readers. Every write builds an editor and commits synchronously, ignoring the boolean commit
 * returns. Each getter supplies its own default for a missing key.
 */
public class PrefsHelper {

    public static void putInt(String key, int value, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putString(String key, String value, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putBoolean(String key, boolean value, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }




    public static boolean getBoolean(String key, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // A key stored with another type, such as an int from putInt, makes getBoolean throw
        // ClassCastException.
        return pref.getBoolean(key, false);
    }
    /**
     * Writes exactly as putBoolean does; pair it with getFlagDefaultTrue when an unset flag should
     * read as on.
     */
    public static void putFlag(String key, boolean value, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Unlike getBoolean, a missing key reads as true here.
     */
    public static boolean getFlagDefaultTrue(String key, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(key, true);
    }

    /**
     * A missing key reads as 0 here, and as an empty string in getString.
     */
    public static int getInt(String key, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(key, 0);
    }
    public static String getString(String key, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getString(key, "");
    }
}
