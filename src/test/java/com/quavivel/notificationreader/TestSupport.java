/*
 * All helpers act on process-wide state: AppConfig's static urls, the application's sticky
 * connectivity broadcast and the main looper. Tests therefore set the urls and the network before
 * starting the code under test. They then call idle or waitUntil to deliver what background work
 * posts back to the main looper.
 */
package com.quavivel.notificationreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.config.AppConfig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import store.StoreServer;

/**
 * The host's part in tests: the store stand-in on a loopback port, connectivity broadcasts, and
 * waiting for work that the app does off the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the store stand-in on a free loopback port and points AppConfig at it. */
    public static StoreServer startStore() throws Exception {
        // Port 0 lets the server take any free port, so tests never clash over a fixed one.
        StoreServer server = new StoreServer(0, "stubs/store/apps.tsv");
        server.start();
        pointAt(server.baseUrl());
        return server;
    }

    public static void pointAt(String baseUrl) {
        AppConfig.baseUrl = baseUrl;
        AppConfig.storeUrl = baseUrl + "Gstore/apps";
    }

    /** As the system does, a sticky connectivity broadcast reaches every receiver registered later. */
    public static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the offline case changes the shadow; online leaves whatever network it already
        // reports, so a network cleared earlier in the same test is not brought back.
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast now to receivers that are already registered.
        idle();
    }

    /** Handles on the app's note database that are still open, as SQLiteDatabase tracks them. */
    @SuppressWarnings("unchecked")
    public static int openStores() throws Exception {
        // getActiveDatabases is a private static method, so it is called by reflection with a null
        // receiver.
        Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        active.setAccessible(true);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("SPEAK_NOTIFICATION").getPath();
        int open = 0;
        for (SQLiteDatabase db : (List<SQLiteDatabase>) active.invoke(null)) {
            // Handles that are closed, or open on another database file, are not counted.
            if (db.isOpen() && path.equals(db.getPath())) {
                open++;
            }
        }
        return open;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met during the last pass
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives threads other than the main one time to progress between idles.
            Thread.sleep(20);
        }
    }
}
