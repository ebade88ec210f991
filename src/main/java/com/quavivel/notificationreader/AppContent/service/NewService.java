/*
 * Reads aloud notifications from apps saved in NoteStore, after forcing the ringer into the mode
 * chosen in AppSettings. onNotificationPosted builds the label prefix in appLabelText. speak then
 * appends the text to pending and creates or reuses the TextToSpeech engine. onInit applies
 * language, rate and pitch from PrefsHelper and flushes pending in order. ServiceStopListener
 * stops the service when an utterance finishes, onDestroy releases the engine, and the static
 * running flag follows bind and unbind.
 */
package com.quavivel.notificationreader.AppContent.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.TelephonyManager;

import app.notes.NoteItem;
import app.notes.NoteStore;
import app.settings.AppSettings;
import app.settings.PrefsHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens for posted notifications and reads aloud those from apps saved in NoteStore. The first
 * call to speak creates the TextToSpeech engine; texts wait in pending until onInit speaks them.
 */
@SuppressLint("NewApi")
public class NewService extends NotificationListenerService implements TextToSpeech.OnInitListener {

    /**
     * Static, so other classes can read it without a reference; true between onBind and onUnbind.
     */
    public static boolean running = false;
    Vibrator vibrator;
    /**
     * Replaced with a fresh NoteStore.getAll() result on every notification that gets past the
     * call-state check.
     */
    private ArrayList<NoteItem> list = new ArrayList<>();
    private String appLabel;
    AudioManager objAudioManager;
    private String language;
    TextToSpeech tts;
    /**
     * appLabelText must be set by onNotificationPosted before speak runs, since speak reads it as
     * the spoken prefix.
     */
    String mystring, stringText, appLabelText;
    /**
     * Texts awaiting the engine; cleared only after onInit has queued them all.
     */
    private final ArrayList<String> pending = new ArrayList<>();
    /**
     * Set once onInit succeeds; while false with a live engine, speak only queues and leaves the
     * flush to the pending onInit callback.
     */
    private boolean ready;

    public NewService() {
    }

    /**
     * The engine cannot speak until onInit runs, so the text is queued in pending and spoken
     * there; once the engine is ready, onInit is called again at once.
     */
    private void speak(String word) {
        String afterText = PrefsHelper.getString("AFTER_TEXT",
                getApplicationContext());
        // Spoken text is appLabelText, a space, word, a space, afterText and a trailing space.
        // With label "Mail", BEFORE_TEXT "says", word "Hi" and AFTER_TEXT "end", this gives "Mail
        // says Hi end ".
        stringText = appLabelText+" "+word;
        mystring = afterText;
        pending.add(stringText + " " + mystring + " ");
        // Three cases: with no engine, one is built and its asynchronous onInit flushes; with the
        // engine ready, onInit is called directly; with the engine still starting, the text just
        // waits in pending.
        if (tts == null) {
            tts = new TextToSpeech(NewService.this, NewService.this);
            tts.setOnUtteranceProgressListener(
                    new NewService.ServiceStopListener(NewService.this));
        } else if (ready) {
            onInit(TextToSpeech.SUCCESS);
        }
    }

    class ServiceStopListener extends UtteranceProgressListener {
        final NewService service;

        ServiceStopListener(NewService service) {
            this.service = service;
        }

        @Override
        public void onDone(String s) {
            // Stops the service each time an utterance is reported done.
            service.stopSelf();
        }

        @Override
        public void onError(String s) {
        }

        @Override
        public void onStart(String s) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ib = super.onBind(intent);
        running = true;
        return ib;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean ub = super.onUnbind(intent);
        running = false;
        return ub;
    }

    /**
     * Releases the engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            // stop drops any queued utterances before shutdown frees the engine.
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        // Any status other than ERROR counts as success.
        if (status != TextToSpeech.ERROR) {
            ready = true;
            language = PrefsHelper.getString("LANGUAGE",
                    getApplicationContext());
            // Language names map to locales; any other stored value falls back to US English.
            if (language.equals("English(US)")) {
                tts.setLanguage(Locale.US);
            } else if (language.equals("English(UK)")) {
                tts.setLanguage(Locale.UK);
            } else if (language.equals("French")) {
                tts.setLanguage(Locale.FRANCE);
            } else if (language.equals("German")) {
                tts.setLanguage(Locale.GERMANY);
            } else if (language.equals("Japanese")) {
                tts.setLanguage(Locale.JAPAN);
            } else if (language.equals("Chinese")) {
                tts.setLanguage(Locale.CHINA);
            } else {
                tts.setLanguage(Locale.US);
            }

            int pitch = PrefsHelper.getInt("SPEACH_PITCH",
                    getApplicationContext());
            int speed = PrefsHelper.getInt("SPEACH_SPEED",
                    getApplicationContext());
            // Rate and pitch are stored as tenths: a stored 10 gives 1.0, the normal value, and 15
            // gives 1.5.
            tts.setSpeechRate(speed / 10f);
            tts.setPitch(pitch / 10f);
            // QUEUE_ADD keeps the order: a text waits for the ones before it to finish.
            for (String text : pending) {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
            pending.clear();

        } else {
            // A failed engine is released, so the next notification makes a new one.
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        objAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Ring volume is forced to 10 on every posted notification, before the ringer mode is
        // applied.
        objAudioManager.setStreamVolume(AudioManager.STREAM_RING, 10, 0);

        AppSettings.AlertMode mode = AppSettings.getInstance(getApplicationContext())
                .getMode(getApplicationContext());

        TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        // The mode goes through getRingerModeMap: NORMAL gives 1, SILENT 2, VIBRATE 3, and any
        // other mode 0, which takes the default branch.
        switch (getRingerModeMap()[mode.ordinal()]) {

            case 1:
                objAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;

            case 2:
                objAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;

            case 3:
                objAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                vibrator.vibrate(500);
                // stopSelf does not return from this method, so the reading below still runs for
                // this notification.
                stopSelf();
                break;

            default:
                break;
        }

        // Nothing is read while a call is off hook.
        if (phone.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
            String packageName = sbn.getPackageName();

            // The saved app list is reloaded from NoteStore each time, so changes apply to the
            // next notification.
            NoteStore s = new NoteStore(getApplicationContext());
            s.open();
            list = s.getAll();
            s.close();
            for (int i = 0; i < list.size(); i++) {
                // Notifications without ticker text are never read.
                if (sbn.getNotification().tickerText != null) {
                    // Substring match: a saved name "com.mail" also matches package
                    // "com.mail.pro", and a package matching two saved entries is queued twice.
                    if (packageName.contains(list.get(i).appName)) {
                        String beforeText = PrefsHelper.getString("BEFORE_TEXT",
                                getApplicationContext());

                        PackageManager packageManager = this.getPackageManager();

                        try {
                            // On NameNotFoundException the saved package name is spoken instead of
                            // the label.
                            appLabel = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(list.get(i).appName, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            appLabel = list.get(i).appName;
                        }
                        appLabelText=appLabel + " " + beforeText;
                        // Ticker text, a space, then the big text, or "" when there is none.
                        speak(sbn.getNotification().tickerText + " "+
								sbn.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT, ""));
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    private static int[] ringerModeMapCache;

    // Maps each alert mode to its case in onNotificationPosted; unmapped modes fall to default.
    static int[] getRingerModeMap() {
        // Indexed by AlertMode ordinal; modes not set below keep 0.
        int[] map = ringerModeMapCache;
        if (map == null) {
            map = new int[AppSettings.AlertMode.values().length];
            map[AppSettings.AlertMode.NORMAL.ordinal()] = 1;
            map[AppSettings.AlertMode.SILENT.ordinal()] = 2;
            map[AppSettings.AlertMode.VIBRATE.ordinal()] = 3;
        }
        return map;
    }
}
