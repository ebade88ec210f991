/*
 * Exercises ExitActivity: its app grid, the panel shown when there is nothing to list or on back,
 * the more-apps link, the thanks dialog and the rate prompt. Before each test the static AppConfig
 * state is cleared and the urls are pointed at port 9 on loopback, so only a test that starts the
 * store loads from it. The helpers start a resumed activity, wait for the grid and read its rows
 * in order, report the exit_dialog visibility and run delayed main-looper tasks.
 */
package com.quavivel.notificationreader.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import app.info.AppInfo;

import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * A cached answer with two apps and an account link: the offline tests expect the names Alpha
     * and Beta in this order, and accountLink taken from ac_link.
     */
    private static final String CACHED = "{\"status\":true,\"ac_link\":\"market://search?q=cached\","
            + "\"privacy_link\":\"http://p\",\"data\":["
            + "{\"app_name\":\"Alpha\",\"app_icon\":\"http://127.0.0.1:9/a.png\",\"app_link\":\"market://details?id=a\"},"
            + "{\"app_name\":\"Beta\",\"app_icon\":\"http://127.0.0.1:9/b.png\",\"app_link\":\"market://details?id=b\"}]}";

    @Before
    public void resetStatics() {
        // These fields are static, so without this reset one test's grid and links would carry
        // into the next.
        AppConfig.splashItems = new ArrayList<AppInfo>();
        AppConfig.accountLink = null;
        AppConfig.privacyLink = null;
        TestSupport.pointAt("http://127.0.0.1:9/service/");
    }

    private static ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private static List<String> names(ExitActivity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.rvApplist);
        // The child count must also be above zero; otherwise an adapter that is set but still
        // empty would pass with zero rows and zero items.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0
                && grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private static int panel(Activity activity) {
        return activity.findViewById(R.id.exit_dialog).getVisibility();
    }

    private static void advance(long ms) {
        // Moves the paused main looper's clock forward and runs the tasks posted with a delay; the
        // tests expect the rate prompt within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onlineGridFromStoreThenYesThanksExitFinishesOk() throws Exception {
        StoreServer server = TestSupport.startStore();
        try {
            TestSupport.setOnline(true);
            ExitActivity activity = start();
            assertEquals(Arrays.asList("Water Reminder", "Unit Converter", "Sleep Sounds", "Tip Calculator",
                    "Quick Notes"), names(activity));
            assertEquals("a background for each app", 5, AppConfig.backgroundIds.size());

            // The expected link is the live store's account link, not the cached one in CACHED.
            activity.findViewById(R.id.txtMoreApps).performClick();
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, more.getAction());
            assertEquals("market://search?q=pub:Sample%20Studio", more.getDataString());

            activity.findViewById(R.id.txtYes).performClick();
            Dialog thanks = ShadowDialog.getLatestDialog();
            assertTrue(thanks.isShowing());
            // The thanks view becomes visible only after work posted to the main looper has run.
            TestSupport.idle();
            assertEquals(View.VISIBLE, thanks.findViewById(R.id.thanks).getVisibility());
            thanks.findViewById(R.id.tvExit).performClick();
            // RESULT_OK is what SecondSplashActivity waits for before it finishes itself, as
            // LaunchTest checks.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void ratePromptReturnsUntilRateNowStoresIsRated() {
        TestSupport.setOnline(false);
        start();
        advance(500);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.onBackPressed();
        // The prompt ignores back, so it can only be left through its buttons.
        assertTrue("not cancelable", first.isShowing());
        // Closing without rating stores nothing, so the next start shows the prompt again.
        first.findViewById(R.id.rate_close).performClick();
        assertFalse(first.isShowing());

        ExitActivity second = start();
        advance(500);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != first && prompt.isShowing());
        // Rate now dismisses the prompt, saves isRated in the default preferences and opens the
        // app's own market page.
        prompt.findViewById(R.id.rate_now).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isRated", false));
        assertEquals("market://details?id=" + second.getPackageName(),
                shadowOf(second).getNextStartedActivity().getDataString());

        start();
        advance(500);
        // With isRated set no new dialog is created, so the latest dialog is still the prompt from
        // the second start.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineGridFromExitJsonElsePanel() throws Exception {
        TestSupport.setOnline(false);
        // Offline with nothing cached, the panel is shown instead of a grid.
        assertEquals(View.VISIBLE, panel(start()));

        // A cached answer with status true but no data still counts as nothing to show.
        AppConfig.saveString(RuntimeEnvironment.getApplication(), "exit_json", "{\"status\":true,\"data\":[]}");
        assertEquals(View.VISIBLE, panel(start()));

        AppConfig.saveString(RuntimeEnvironment.getApplication(), "exit_json", CACHED);
        ExitActivity activity = start();
        assertEquals(Arrays.asList("Alpha", "Beta"), names(activity));
        assertEquals(View.GONE, panel(activity));
        assertEquals("market://search?q=cached", AppConfig.accountLink);

        // Offline, the link opens nothing and a toast is shown instead, with the text spelt as the
        // app spells it.
        activity.findViewById(R.id.txtMoreApps).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsPanelAndNoFinishes() throws Exception {
        TestSupport.setOnline(false);
        AppConfig.saveString(RuntimeEnvironment.getApplication(), "exit_json", CACHED);
        ExitActivity activity = start();
        assertEquals(View.GONE, panel(activity));
        // Back shows the panel instead of finishing; only No then finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.txtNo).performClick();
        assertTrue(activity.isFinishing());
    }
}
