/*
 * Settings screen for spoken notifications. It shows the stored speed, pitch and before and after
 * phrases, and writes each change straight to PrefsHelper under the keys that ActivityHome seeds.
 * Two buttons speak the current phrase through a TextToSpeech engine created in setupViews, using
 * the stored language, pitch and speed. On creation it also sets the ring stream volume, runs the
 * same Facebook interstitial loading dialog as ActivityHome, and links to ActivityApp and
 * ActivityLanguage.
 */
package com.quavivel.notificationreader.AppContent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quavivel.notificationreader.R;

import app.settings.PrefsHelper;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ActivitySetting extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private RelativeLayout appLayout;
    private RelativeLayout languageLayout;
    private int speechSpeed;
    private int speechPitch;
    private DiscreteSeekBar speedSeekBar;
    private DiscreteSeekBar pitchSeekBar;
    private EditText beforeTextField;
    private EditText afterTextField;
    private ImageView speakBeforeButton;
    private ImageView speakAfterButton;
    private ProgressDialog loadingDialog;
    private InterstitialAd fbInterstitialAd;
    /**
     * Created in setupViews with this activity as its init listener; speak uses it and onDestroy
     * shuts it down.
     */
    TextToSpeech textToSpeech;
    AudioManager audioManager;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
        }
    }
    /**
     * Reads the preferences on every call, so a change made on this screen or elsewhere applies to
     * the next phrase. Any LANGUAGE name other than the five checked, English(US) included, ends
     * up as Locale.US.
     */
    private void speak(String message) {
        String lang = PrefsHelper.getString("LANGUAGE", getApplicationContext());

        if(!lang.equals("English(US)")){
            if (lang.equals("English(UK)")){
                textToSpeech.setLanguage(Locale.UK);
            }
            else if (lang.equals("French")){
                textToSpeech.setLanguage(Locale.FRANCE);
            }
            else if (lang.equals("German")){
                textToSpeech.setLanguage(Locale.GERMANY);
            }
            else if (lang.equals("Japanese")){
                textToSpeech.setLanguage(Locale.JAPAN);
            }
            else if (lang.equals("Chinese")){
                textToSpeech.setLanguage(Locale.CHINA);
            }
            else{
                textToSpeech.setLanguage(Locale.US);
            }

        }
        else{
            textToSpeech.setLanguage(Locale.US);
        }

         // Stored values are tenths. For example, 15 gives 1.5, 5 gives 0.5 and 10 gives 1.0.
         // pitch is a float, so pitch / 10 is float division rather than integer division.
         float pitch = PrefsHelper.getInt("SPEACH_PITCH", getApplicationContext());
        float pitchLevel = 0.0f;
        if (pitch == 10) {
            pitchLevel = 1.0f;
        } else {
            pitchLevel = pitch / 10;
        }
        // getting speech rate value and setting to textTospeech
        float speechRate = PrefsHelper.getInt("SPEACH_SPEED", getApplicationContext());
        float rate = 1;
        if (speechRate == 10) {
            rate = 1.0f;
        } else {
            // Same tenths scale as pitch: a stored 12 gives a rate of 1.2, and 0 gives 0.0.
            rate = (float) (speechRate / 10.0);
        }
        textToSpeech.setSpeechRate(rate);
        textToSpeech.setPitch(pitchLevel);
        // QUEUE_FLUSH drops whatever is still queued or speaking, so a second tap replaces the
        // first phrase instead of waiting behind it.
        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null); // speak here
    }

    /**
     * Same flow as in ActivityHome. A loading dialog is capped by a 5000 ms timer. The listener
     * closes it and calls c() when b() is true, and closes it 2 s after an error.
     */
    private void loadFacebookInterstitial() {
        loadingDialog = new ProgressDialog(ActivitySetting.this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        final Handler alertHandler = new Handler();
        alertHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

                if (fbInterstitialAd == null || !fbInterstitialAd.b()) {

                } else {
                    loadingDialog.dismiss();
                    fbInterstitialAd.c();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.i("hr", "onError:n " + adError.a() + " " + adError.b());
                final Handler alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 2000);

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }

            @Override
            public void d(com.facebook.ads.Ad ad) {

            }

            @Override
            public void e(com.facebook.ads.Ad ad) {

            }
        };
        fbInterstitialAd.setAdListener(adListener);

        fbInterstitialAd.a();

    }
    /**
     * The init status is not checked; speak sets the language and speaks without waiting for this
     * callback.
     */
    @Override
    public void onInit(int status) {

    }

    @SuppressLint("WrongConstant")
    private void setupViews() {
        speechSpeed = PrefsHelper.getInt("SPEACH_SPEED", ActivitySetting.this);
        speechPitch = PrefsHelper.getInt("SPEACH_PITCH", ActivitySetting.this);

        appLayout = (RelativeLayout) findViewById(R.id.app_layout);
        languageLayout = (RelativeLayout) findViewById(R.id.language_layout);
        speedSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_speed);
        pitchSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_pitch);
        beforeTextField = (EditText) findViewById(R.id.txt_before_min);
        afterTextField = (EditText) findViewById(R.id.txt_after_min);
        speakBeforeButton = (ImageView) findViewById(R.id.speak_before);
        speakAfterButton = (ImageView) findViewById(R.id.speak_after);


        // set the ring volume
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Sets the ring stream volume to 10 with flags 0, so the system shows no volume UI for the
        // change.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
        textToSpeech = new TextToSpeech(this, this);
        speedSeekBar.setProgress(speechSpeed);
        pitchSeekBar.setProgress(speechPitch);

        speakBeforeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(beforeTextField.getText().toString());
            }
        });

        speakAfterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(afterTextField.getText().toString());
            }
        });

        String afterText = PrefsHelper.getString("AFTER_TEXT", getApplicationContext());
        String beforeText = PrefsHelper.getString("BEFORE_TEXT", getApplicationContext());
        // An empty stored phrase falls back to a default shown in the field. That default is saved
        // only once the user edits the field, through the watchers attached below.
        if(beforeText != null && beforeText.length()>0){
            beforeTextField.setText(beforeText);
        }
        else{
            beforeTextField.setText("Notification.");
        }
        if(afterText.length()>0){
            afterTextField.setText(afterText);
        }
        else{
            afterTextField.setText("Thank you.");
        }

        // Puts the cursor after the existing text in each field.
        beforeTextField.setSelection(beforeTextField.length());
        afterTextField.setSelection(afterTextField.length());

        beforeTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit stores the whole field text, so clearing the field stores an empty
                // string, which ActivityHome.setupViews later replaces with its own default.
                PrefsHelper.putString("BEFORE_TEXT", editable.toString(), getApplicationContext());
            }
        });

        afterTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                PrefsHelper.putString("AFTER_TEXT", editable.toString(), getApplicationContext());
            }
        });

        speedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void a(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                // Each progress change is stored at once; speak and ActivityHome read the new
                // value on their next call.
                PrefsHelper.putInt("SPEACH_SPEED", i, ActivitySetting.this);
            }

            @Override
            public void b(DiscreteSeekBar discreteSeekBar) {

            }
        });

        pitchSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void a(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                PrefsHelper.putInt("SPEACH_PITCH", i, ActivitySetting.this);
            }

            @Override
            public void b(DiscreteSeekBar discreteSeekBar) {

            }
        });

        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, ActivityApp.class));
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, ActivityLanguage.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        makeStatusBarTransparent(ActivitySetting.this);

        setContentView(R.layout.activity_setting);
        loadFacebookInterstitial();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        // Releases the TextToSpeech engine created in setupViews.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
