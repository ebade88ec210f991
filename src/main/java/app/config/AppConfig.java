package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.info.AppInfo;

import com.quavivel.notificationreader.R;

import java.util.ArrayList;

/**
 * Process-wide static state read by the token task and list adapters. Nothing here is persisted;
 * it resets when the process restarts.
 */
public class AppConfig {
    public static String baseUrl = "http://store.example/service/";
    public static String storeUrl = "http://store.example/service/Gstore/apps";
    public static String appId = "YOUR_APP_ID";
    public static String appTitle, privacyLink, accountLink;
    private static AppConfig instance;
    public static ArrayList<AppInfo> exitItems = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> splashItems = new ArrayList<AppInfo>();

    public static int backgroundIndex = 0;
    public static int splashIndex = 0;

    /**
     * SplashListAdapter reads this by position, as it does cardIcons and badgeBackgrounds. Each
     * list needs at least as many entries as the splash list shows.
     */
    public static ArrayList<Integer> cardBackgrounds = new ArrayList<Integer>();

    public static ArrayList<Integer> cardIcons = new ArrayList<Integer>();
    public static ArrayList<Integer> badgeBackgrounds = new ArrayList<Integer>();
    public static int cardIndex = 0;
    public static ArrayList<Integer> backgroundIds = new ArrayList<Integer>();
    public static int badgeIndex = 0;
    public static ArrayList<Integer> splashColors = new ArrayList<Integer>();

    /**
     * appTitle is refreshed on every call, not only the first, so each later call overwrites it.
     */
    public static AppConfig getInstance(Context context) {
        appTitle = context.getString(R.string.app_name);
        if (instance == null) {
            instance = new AppConfig();
        }

        return instance;
    }


    /**
     * Loads a string from SharedPreferences.
     *
     * @param context
     * @param propertyName the key to retrieve
     * @return the String that was stored in SharedPreferences, or an empty String if there was none found or the Context is null.
     */
    public static String loadString(Context context, String propertyName) {
        if (context != null) {
            // The file is named after the app_name string. Changing or translating that resource
            // opens a different file, and earlier values are not found.
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

            return prefs.getString(propertyName, "");
        }

        return "";
    }

    /**
     * Stores a String in SharedPreferences. Assumes the Context is not null.
     *
     * @param context       that calls this method.
     * @param propertyName  the key for the String property to save
     * @param propertyValue the String property to save;
     */
    public static void saveString(Context context, String propertyName, String propertyValue) {
        // Same app_name file as loadString.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString(propertyName, propertyValue);
        edit.commit();
    }

    /**
     * Stores a boolean in SharedPreferences. Assumes the Context is not null.
     *
     * @param context       that calls this method.
     * @param propertyName  the key for the boolean property to save
     * @param propertyValue the boolean property to save;
     */
    public static void saveBoolean(Context context, String propertyName, boolean propertyValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean(propertyName, propertyValue);
        edit.commit();
    }



    /**
     * Check if an Internet connection exists or not.
     *
     * @return boolean representing whether there is an Internet connection.
     */
    public static Boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Get app wide font or preferred font
     *
     * @param context
     * @return
     */
    public static Typeface getAppTypeface(Context context) {
        // Loads the font asset again on each call; every view holder calls this once.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
        return typeface;
    }


}
