/*
 * Keeps app settings in the SharedPreferences file named by prefsName, a different file from the
 * default one PrefsHelper uses. Each static helper fetches that file again and stores it in the
 * shared prefs field. getMode is the only instance method, so callers reach it through the lazily
 * built singleton.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  Handling the app Settings
 */
public class AppSettings
{
    public static SharedPreferences prefs;
    public static String prefsName = "WhatsApMessageAnnouncer";
    public static String firstTimeKey = "IS_APP_FIRST_TIME";
    public static String whatsAppEnabledKey = "IS_WHATSAPP_ENABLED";

    private static AppSettings instance;

    /**
     * The context is not used; getInstance passes the application context.
     */
    public AppSettings(Context context) {

    }

    public static AppSettings getInstance(Context context) {
        if (AppSettings.instance==null) {
            if (context==null) {
                // A null context is rejected only while no instance exists; after the first call
                // any argument, null included, returns the same object.
                throw new IllegalStateException(AppSettings.class.getSimpleName() + " is not initialized, call getInstance(Context) with a VALID Context first.");
            }
            AppSettings.instance = new AppSettings(context.getApplicationContext());
        }
        return AppSettings.instance;
    }
    public static void saveString(Context context, String key, String name) {
        prefs = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = AppSettings.prefs.edit();
        edit.putString(key, name);
        edit.commit();
    }
    public static boolean contains(Context context, String key) {
        AppSettings.prefs = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        return AppSettings.prefs.contains(key);
    }
    public AlertMode getMode(final Context context) {
        AppSettings.prefs = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        String mode = AppSettings.prefs.getString("mod",AlertMode.NORMAL.name());
        // A missing mod key yields NORMAL; a stored string that is not exactly NORMAL, SILENT or
        // VIBRATE makes valueOf throw IllegalArgumentException.
        return AlertMode.valueOf(mode);
    }

    public enum AlertMode {
        NORMAL,
        SILENT,
        VIBRATE;

    }

}
