/*
 * Robolectric tests of ActivityHome. Listener access is granted by writing NewService's component
 * into the secure setting that lists enabled notification listeners. They check that setup seeds
 * missing speech settings, turns reading on, starts NewService, and closes the loading dialog
 * after a delay or on destroy. Without access, a dialog offers the listener settings each time the
 * activity resumes until No is pressed. The buttons lead to settings, the app picker, and a toast
 * when no market app exists.
 */
package com.quavivel.notificationreader.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import app.settings.PrefsHelper;

import com.quavivel.notificationreader.AppContent.service.NewService;
import com.quavivel.notificationreader.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores the flattened component name under enabled_notification_listeners, so the activity
     * finds NewService in the list of enabled listeners.
     */
    private void grantListenerAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NewService.class).flattenToString());
    }

    /**
     * Returns the resource id the start button's drawable was created from; bell_on and bell_off
     * mark reading as on or off.
     */
    private static int shownImage(ActivityHome home) {
        return shadowOf(((ImageView) home.findViewById(R.id.btn_start)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withListenerAccessHomeSeedsDefaultsStartsReadingAndClosesTheAdDialog() {
        grantListenerAccess();
        PrefsHelper.putString("AFTER_TEXT", "Bye", app);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        // Speed and pitch default to 10, which ActivitySettingTest's figures suggest is the normal
        // rate.
        assertEquals(10, PrefsHelper.getInt("SPEACH_SPEED", app));
        assertEquals(10, PrefsHelper.getInt("SPEACH_PITCH", app));
        assertEquals("English(US)", PrefsHelper.getString("LANGUAGE", app));
        assertEquals("notification", PrefsHelper.getString("BEFORE_TEXT", app));
        assertEquals("Bye", PrefsHelper.getString("AFTER_TEXT", app));

        assertTrue(PrefsHelper.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.bell_on, shownImage(home));
        // Reading is on, so setup also starts NewService.
        assertEquals(NewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The first shown dialog is the loading dialog. It being the latest alert dialog shows
        // that no access dialog followed it.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());

        // Three seconds on the main looper pass the dialog's timer, after which it must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
    }

    @Test
    public void leavingHomeWhileTheAdLoadsClosesTheLoadingDialog() {
        grantListenerAccess();
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // Destroying the activity while the dialog is still up must dismiss it.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void withoutAccessTheDialogShowsUntilNoIsPressed() {
        // Access is not granted in this test, so the access dialog shows.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PrefsHelper.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.bell_off, shownImage(controller.get()));

        // The positive button opens the platform's notification listener settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(controller.get()).getNextStartedActivity().getAction());

        // Each resume shows a new dialog while No has not been pressed.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());

        // After No, resuming shows no new dialog, so the latest is still the one dismissed.
        controller.pause().resume();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startButtonTurningReadingOffStoresItAndOpensListenerSettings() {
        grantListenerAccess();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        // Reading is on after setup because access was granted, so this click turns it off.
        home.findViewById(R.id.btn_start).performClick();

        assertFalse(PrefsHelper.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.bell_off, shownImage(home));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void buttonsOpenSettingsAndAppPickerAndRateToastsWithoutAMarket() {
        grantListenerAccess();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(ActivitySetting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.toolbar_actionbar).performClick();
        assertEquals(ActivityApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With activity checks on, startActivity fails for an intent no activity resolves. The
        // rate button's store intent fails that way, and the toast shows instead; its text is
        // matched as written.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_rate).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }
}
