/*
 * Follows the app from its launcher: the first splash screen's store list and token registration,
 * TokenTask given an empty app id, the list when the store is down or the device is offline, and
 * the way through the second splash to home or, on back, to the exit screen. Each test gets a
 * fresh store server, an empty AppConfig.splashItems and a set appId, and tearDown stops the
 * server. tokenStored reads the token flag from the preferences file named after the app, and
 * shownNames reads each row's name in view order.
 */
package com.quavivel.notificationreader.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.config.AppConfig;
import app.info.AppInfo;
import app.token.TokenTask;

import com.quavivel.notificationreader.AppContent.ActivityHome;
import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.TestSupport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStore();
        AppConfig.splashItems = new ArrayList<AppInfo>();
        // The id the first test expects the store to have recorded once the token is registered.
        AppConfig.appId = "YOUR_APP_ID";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean tokenStored() {
        // A missing flag reads as false, so a token that was never registered and one that was
        // refused look the same.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean("token", false);
    }

    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    @Test
    public void launcherShowsTheStoreSplashListAndRegistersTheToken() throws Exception {
        TestSupport.setOnline(true);
        Activity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        final RecyclerView list = splash.findViewById(R.id.rvApplist);
        // The list and the registration both arrive asynchronously, so the wait covers both.
        TestSupport.waitUntil(() -> list.getChildCount() == 4 && tokenStored());

        assertEquals(Arrays.asList("Quick Notes", "Pocket Torch", "Step Counter", "Daily Planner"), shownNames(list));
        assertEquals(Arrays.asList("YOUR_APP_ID"), server.registrations());
    }

    @Test
    public void anEmptyAppIdIsRefusedAndNoTokenFlagStored() throws Exception {
        AppConfig.appId = "";
        // Run directly, without an activity, and awaited by its status, since a refused id changes
        // nothing on screen.
        final TokenTask task = new TokenTask(context);
        task.execute(AppConfig.appId);
        TestSupport.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertFalse(tokenStored());
        assertTrue(server.registrations().isEmpty());
    }

    @Test
    public void withTheStoreDownTheSplashShowsNoApps() throws Exception {
        // Binding port 0 gets a free port, and closing it again leaves a port on which connections
        // are refused, so the store looks down.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        TestSupport.pointAt("http://127.0.0.1:" + closedPort + "/service/");
        // A stale entry shows that a failed load clears the list rather than merely leaving it
        // unfilled.
        AppConfig.splashItems.add(new AppInfo("Stale", "", ""));
        TestSupport.setOnline(true);

        Activity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        final RecyclerView list = splash.findViewById(R.id.rvApplist);
        TestSupport.waitUntil(() -> AppConfig.splashItems.isEmpty() && list.getAdapter() != null);

        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineTheSplashShowsTheListAlreadyLoaded() {
        AppConfig.splashItems.add(new AppInfo("Kept App", "", ""));
        // Offline, the splash is expected to show what is already in splashItems and to register
        // nothing.
        TestSupport.setOnline(false);

        Activity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // No network work is expected, so running the pending main-thread tasks once is enough.
        TestSupport.idle();

        assertEquals(Arrays.asList("Kept App"), shownNames((RecyclerView) splash.findViewById(R.id.rvApplist)));
        assertTrue(server.registrations().isEmpty());
    }

    @Test
    public void startLeadsHomeAndBackOnTheSecondSplashOpensTheExitScreen() throws Exception {
        TestSupport.setOnline(true);
        Activity first = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        first.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SecondSplashActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the first splash started, as the system would build it.
        Activity second = Robolectric.buildActivity(SecondSplashActivity.class, next).setup().get();
        // Waits until the second splash has saved the store's exit answer as exit_json, the cache
        // that ExitActivityTest reads when offline.
        TestSupport.waitUntil(() -> AppConfig.loadString(context, "exit_json").contains("Water Reminder"));
        second.findViewById(R.id.btn_start).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        second.onBackPressed();
        // Back starts the exit screen instead of finishing; the second splash finishes only once
        // that screen returns RESULT_OK.
        Intent exit = shadowOf(second).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(second.isFinishing());
        shadowOf(second).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(second.isFinishing());
    }
}
