/*
 * Feeds notifications to NewService and checks, through Robolectric shadows, what its
 * text-to-speech engine says and which ringer mode it sets. setUp installs a package labelled
 * Mail, records it in the NoteStore and saves the speech preferences; post wraps a ticker and an
 * optional big text for one package. The tests read the engine from the service's tts field and
 * expect it to stay null for notifications that are not read. They fire its init listener
 * themselves.
 */
package com.quavivel.notificationreader.AppContent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import app.notes.NoteStore;
import app.settings.AppSettings;
import app.settings.PrefsHelper;

import com.quavivel.notificationreader.TestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class NewServiceTest {

    private static final String MAIL = "com.example.mail";

    private NewService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(NewService.class).create().get();
        Context context = service.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        info.applicationInfo.nonLocalizedLabel = "Mail";
        // Installing the package lets the service look up its label, which the tests expect as the
        // first word spoken.
        shadowOf(context.getPackageManager()).installPackage(info);
        NoteStore store = new NoteStore(context);
        store.open();
        store.insert(MAIL);
        // Closed here so that the openStores check at the end counts only handles that the service
        // itself leaves open.
        store.close();
        PrefsHelper.putString("LANGUAGE", "French", context);
        PrefsHelper.putInt("SPEACH_SPEED", 15, context);
        PrefsHelper.putInt("SPEACH_PITCH", 5, context);
        PrefsHelper.putString("BEFORE_TEXT", "says", context);
        PrefsHelper.putString("AFTER_TEXT", "end", context);
    }

    private void post(String pkg, String ticker, String bigText) {
        Notification n = new Notification();
        n.tickerText = ticker;
        // With no big text the extra is left unset, not stored as null; the tests expect the
        // service to treat a missing extra as empty text.
        if (bigText != null) {
            n.extras.putCharSequence(Notification.EXTRA_BIG_TEXT, bigText);
        }
        // Both package names are pkg, with id 1, no tag, uid and pid 0, the current user and post
        // time 0. Only the package, ticker and big text vary between calls.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0L));
    }

    @Test
    public void speaksStoredAppsNotificationInStoredLanguageRateAndPitch() throws Exception {
        post(MAIL, "Hi", "Body");

        ShadowTextToSpeech shadow = shadowOf(service.tts);
        // Fired by hand: until init reports SUCCESS the service is expected to hold the text
        // rather than speak it.
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // label, " ", BEFORE_TEXT, " ", ticker, " ", big text, " ", AFTER_TEXT, " "
        assertEquals("Mail says Hi Body end ", shadow.getLastSpokenText());
        assertEquals(1, shadow.getSpokenTextList().size());
        assertEquals(Locale.FRANCE, shadow.getCurrentLanguage());
        // TextToSpeech keeps rate and pitch only in its private mParams bundle, as hundredths, so
        // they are read by reflection and a rate of 1.5 reads back as 150.
        Field field = TextToSpeech.class.getDeclaredField("mParams");
        field.setAccessible(true);
        Bundle params = (Bundle) field.get(service.tts);
        assertEquals("rate 15 / 10 = 1.5", 150, params.getInt("rate"));
        assertEquals("pitch 5 / 10 = 0.5", 50, params.getInt("pitch"));

        // Spoken at once with no second onInit, since the engine is already ready. The empty big
        // text still keeps its separating space, which gives two spaces before "end".
        post(MAIL, "Hi", null);
        assertEquals("no big text: no \"null\"", "Mail says Hi  end ", shadow.getLastSpokenText());
        assertSame("one engine", shadow, shadowOf(service.tts));
        assertEquals(0, TestSupport.openStores());
    }

    @Test
    public void notificationsPostedBeforeTheEngineIsReadyAreAllSpokenInOrder() {
        post(MAIL, "One", null);
        TextToSpeech engine = service.tts;
        // The second post arrives while the engine is still initialising, and the test expects the
        // service to reuse it rather than start another.
        post(MAIL, "Two", null);
        assertSame(engine, service.tts);

        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Arrays.asList("Mail says One  end ", "Mail says Two  end "),
                shadowOf(engine).getSpokenTextList());
    }

    @Test
    public void otherPackageNoTickerAndCallInProgressAreNotSpoken() {
        post("com.example.chat", "Hi", null);
        assertNull("package not stored", service.tts);

        post(MAIL, null, null);
        assertNull("no ticker text", service.tts);

        shadowOf(service.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        post(MAIL, "Hi", null);
        assertNull("call in progress", service.tts);
    }

    @Test
    public void eachAlertModeSetsItsRingerMode() {
        AudioManager audio = service.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AppSettings.saveString(service, "mod", "NORMAL");
        // The ringer mode is applied even for a package that is not stored for reading, so it does
        // not depend on the notification being spoken.
        post("com.example.chat", "Hi", null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        AppSettings.saveString(service, "mod", "SILENT");
        post("com.example.chat", "Hi", null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        AppSettings.saveString(service, "mod", "VIBRATE");
        post("com.example.chat", "Hi", null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
