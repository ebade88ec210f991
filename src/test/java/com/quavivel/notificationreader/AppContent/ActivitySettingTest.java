/*
 * Robolectric tests of ActivitySetting and ActivityLanguage. The speed and pitch bars and the
 * before and after text fields write to PrefsHelper as they change. The speak buttons use the
 * stored language, rate and pitch. The loading dialog closes when the activity is destroyed. Rows
 * open the pickers, and picking a language stores it and marks only that row.
 */
package com.quavivel.notificationreader.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.settings.PrefsHelper;

import com.quavivel.notificationreader.R;

import java.lang.reflect.Field;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void barsAndTextsAreStoredAsEdited() {
        // A stored speed of 10 must come back as the bar's progress.
        PrefsHelper.putInt("SPEACH_SPEED", 10, app);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        EditText before = setting.findViewById(R.id.txt_before_min);
        EditText after = setting.findViewById(R.id.txt_after_min);

        assertEquals(10, ((DiscreteSeekBar) setting.findViewById(R.id.sb_speed)).getProgress());
        assertEquals("Notification.", before.getText().toString());
        assertEquals("Thank you.", after.getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("BEFORE_TEXT"));

        ((DiscreteSeekBar) setting.findViewById(R.id.sb_speed)).setProgress(15);
        ((DiscreteSeekBar) setting.findViewById(R.id.sb_pitch)).setProgress(5);
        // Setting the text is enough to store it, and an empty after text is stored as empty
        // rather than skipped.
        before.setText("New mail");
        after.setText("");

        // The bars set above are stored at once, without any save step.
        assertEquals(15, PrefsHelper.getInt("SPEACH_SPEED", app));
        assertEquals(5, PrefsHelper.getInt("SPEACH_PITCH", app));
        assertEquals("New mail", PrefsHelper.getString("BEFORE_TEXT", app));
        assertEquals("", PrefsHelper.getString("AFTER_TEXT", app));
    }

    @Test
    public void speakSpeaksTheFieldAtTheStoredLanguageRateAndPitch() throws Exception {
        PrefsHelper.putString("LANGUAGE", "French", app);
        PrefsHelper.putInt("SPEACH_SPEED", 15, app);
        PrefsHelper.putInt("SPEACH_PITCH", 5, app);
        PrefsHelper.putString("AFTER_TEXT", "Merci", app);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        setting.findViewById(R.id.speak_after).performClick();

        // Reads the activity's textToSpeech field directly.
        ShadowTextToSpeech tts = shadowOf(setting.textToSpeech);
        assertEquals("Merci", tts.getLastSpokenText());
        assertEquals(Locale.FRANCE, tts.getCurrentLanguage());
        // Reads the rate and pitch that the TextToSpeech keeps in its private mParams bundle.
        Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        Bundle values = (Bundle) params.get(setting.textToSpeech);
        // 150 and 50 are ten times the stored speed 15 and pitch 5.
        assertEquals(150, values.getInt("rate"));
        assertEquals(50, values.getInt("pitch"));
    }

    @Test
    public void leavingSettingsWhileTheAdLoadsClosesTheLoadingDialog() {
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
        // Just after setup, the latest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void rowsOpenTheAppAndLanguagePickers() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        setting.findViewById(R.id.app_layout).performClick();
        assertEquals(ActivityApp.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.language_layout).performClick();
        assertEquals(ActivityLanguage.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingALanguageStoresItAndMarksOnlyThatRow() {
        PrefsHelper.putString("LANGUAGE", "English(US)", app);
        ActivityLanguage picker = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        ListView list = picker.findViewById(R.id.language_list);
        // The languages array has six entries.
        assertEquals(6, list.getAdapter().getCount());

        // Clicks the layout inside row 3 of a freshly made row view.
        list.getAdapter().getView(3, null, list).findViewById(R.id.language_layout).performClick();

        // Row 3 is German, which replaces English(US).
        assertEquals("German", PrefsHelper.getString("LANGUAGE", app));
        // Every row is rebuilt from the adapter, and only row 3 may show the checked radio.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ImageView radio = list.getAdapter().getView(i, null, list).findViewById(R.id.img_rb);
            assertEquals(i == 3 ? R.drawable.radio_check : R.drawable.radio_uncheck,
                    shadowOf(radio.getDrawable()).getCreatedFromResId());
        }
    }
}
