/*
 * Joins AppConfig.baseUrl with a path and downloads the reply on an AsyncTask worker thread. It
 * requires a true status flag, turns the data array into AppInfo objects, and copies the optional
 * links into AppConfig. onPostExecute then runs on the main thread and hands the list, or null, to
 * the context. The static AppConfig fields are shared state, and they are written from the worker
 * thread.
 */
package link;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config.AppConfig;
import app.info.AppInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one of the studio's app lists from the store service off the main thread and hands it to
 * the listener on the main thread: the parsed list on success, null on any failure.
 */
public class AppLinkFetcher {

    /**
     * Implemented by FirstSplashActivity; isExit tells the splash list apart from the exit list.
     */
    public interface AppLinkListener {
        void onAppListLoaded(ArrayList<AppInfo> items, boolean isExit);
    }

    /**
     * The context receives the list when it is an AppLinkListener. An exit list is also stored
     * under "exit_json", which ExitActivity reads when offline.
     */
    public void loadAppLinks(final Context context, final String path, final boolean isExit) {
        new AsyncTask<Void, Void, ArrayList<AppInfo>>() {
            @Override
            protected ArrayList<AppInfo> doInBackground(Void... params) {
                try {
                    String reply = download(AppConfig.baseUrl.replaceAll("/+$", "") + path);
                    JSONObject json = new JSONObject(reply);
                    // A missing status key makes getBoolean throw, and the catch turns that into
                    // null, the same result as a false status.
                    if (!json.getBoolean("status")) {
                        return null;
                    }
                    // The entries are parsed before any link or saved reply is written, so a
                    // malformed entry leaves AppConfig and the stored exit list unchanged.
                    ArrayList<AppInfo> apps = parseApps(json.getJSONArray("data"));
                    // optString gives an empty string for a missing key, so an absent or empty
                    // link keeps the earlier value.
                    if (json.optString("ac_link").length() > 0) {
                        AppConfig.accountLink = json.optString("ac_link");
                    }
                    if (json.optString("privacy_link").length() > 0) {
                        AppConfig.privacyLink = json.optString("privacy_link");
                    }
                    if (isExit) {
                        // The raw reply is saved rather than the parsed list, so a reader has to
                        // parse it again. It is saved only after parsing has succeeded.
                        AppConfig.saveString(context, "exit_json", reply);
                    }
                    return apps;
                } catch (Exception e) {
                    Log.e("AppLinkFetcher", "loading " + path + " failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AppInfo> apps) {
                // A context that is not a listener gets nothing, although an exit list has still
                // been saved.
                if (context instanceof AppLinkListener) {
                    ((AppLinkListener) context).onAppListLoaded(apps, isExit);
                }
            }
        }.execute();
    }

    /**
     * Blocking; it is called only from doInBackground. Connecting and each read are each limited
     * to 15 seconds.
     */
    private static String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(15_000);
        try {
            // Every status other than 200 throws, including other 2xx codes, so the caller returns
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops the line breaks. Valid JSON never needs them between tokens, so the
            // joined text parses the same.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            // Runs on success and on the status exception alike.
            connection.disconnect();
        }
    }

    /**
     * app_name is required, so a missing one throws and fails the whole load. app_icon and
     * app_link default to empty strings.
     */
    public ArrayList<AppInfo> parseApps(JSONArray array) throws JSONException {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            apps.add(new AppInfo(app.getString("app_name"), app.optString("app_icon"), app.optString("app_link")));
        }
        return apps;
    }
}
