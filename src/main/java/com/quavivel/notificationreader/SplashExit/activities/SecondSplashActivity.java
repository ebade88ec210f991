/*
 * Hosts a start button that opens ActivityHome. Back is routed through ExitActivity as a request
 * for a result. While resumed, it holds a NetworkChangeReceiver built with this activity, and
 * onConnectionChanged prefetches the exit list whenever the device is online.
 */
package com.quavivel.notificationreader.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.config.AppConfig;
import link.AppLinkFetcher;

import com.quavivel.notificationreader.AppContent.ActivityHome;
import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.SplashExit.Receiver.NetworkChangeReceiver;

/**
 * Second splash screen: start opens the home screen, Back opens the exit screen and closes this
 * one when the exit screen finishes with RESULT_OK.
 */
public class SecondSplashActivity extends AppCompatActivity {

    /**
     * The request code matched in onActivityResult; any other code is ignored there.
     */
    private static final int EXIT_REQUEST = 1;

    private NetworkChangeReceiver networkReceiver;
    private AppLinkFetcher appLinkFetcher = new AppLinkFetcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is opened without finishing this screen, so Back from home returns here.
                startActivity(new Intent(SecondSplashActivity.this, ActivityHome.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The super call is left out, so Back alone never closes this screen. Only a RESULT_OK
        // from the exit screen does.
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the exit screen being cancelled, keeps this screen open.
        if (requestCode == EXIT_REQUEST && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Online, the exit list is loaded ahead, so that the exit screen has it stored when offline.
     */
    public void onConnectionChanged() {
        if (AppConfig.isOnline(this)) {
            // This activity is not an AppLinkListener, so the fetched list is not delivered here.
            // The load is useful only for the copy that AppLinkFetcher saves under exit_json.
            appLinkFetcher.loadAppLinks(this, "/app_link/sample_studio_exit/", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume and unregistered in onPause, keeping
        // registrations paired.
        networkReceiver = new NetworkChangeReceiver(SecondSplashActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
