/*
 * Draws the splash grid from the static lists in AppConfig, which it shares with
 * SplashListAdapter. Loads follow connectivity: onResume registers a NetworkChangeReceiver built
 * with this activity, and onPause removes it. onConnectionChanged either requests the token and
 * starts a list load, or redraws the stored list when offline. A finished load comes back through
 * onAppListLoaded, which keeps the list in AppConfig.splashItems and draws it. The start button
 * moves on to SecondSplashActivity.
 */
package com.quavivel.notificationreader.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.config.AppConfig;
import app.info.AppInfo;
import app.token.TokenTask;
import app.ui.SplashListAdapter;
import link.AppLinkFetcher;

import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.SplashExit.Receiver.NetworkChangeReceiver;

import java.util.ArrayList;

/**
 * Launcher screen: the studio's splash list of apps and a start button. It listens for
 * connectivity changes only while resumed.
 */
public class FirstSplashActivity extends AppCompatActivity implements AppLinkFetcher.AppLinkListener {

    /**
     * showApps cycles through these backgrounds, using the array length as its modulus, so adding
     * an entry changes both cycles.
     */
    private static final int[] PLACEHOLDERS = {R.mipmap.applist1_bg_1, R.mipmap.applist1_bg_2, R.mipmap.applist1_bg_3};

    private RecyclerView appList;
    /**
     * Replaced on every onResume and unregistered on every onPause.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * One fetcher per activity, and each loadAppLinks call starts a new task, so calls that
     * overlap can finish in any order.
     */
    private AppLinkFetcher appLinkFetcher = new AppLinkFetcher();
    /**
     * Kept per activity instance, so a recreated activity requests the token again. It is set
     * before the task starts, so repeated connectivity callbacks send a single request.
     */
    private boolean tokenRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splash);
        appList = findViewById(R.id.rvApplist);
        // Four columns per row.
        appList.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
                // Finishing removes this screen from the back stack, so Back on the second splash
                // does not return here.
                finish();
            }
        });
    }

    /**
     * SplashListAdapter reads the card, badge and icon lists by position, so each gets one entry
     * per app, cycling through the placeholders.
     */
    private void showApps(ArrayList<AppInfo> items) {
        // The lists are cleared first so that they match the items one to one. Without this, a
        // second draw would keep entries from the earlier list at later positions.
        AppConfig.cardBackgrounds.clear();
        AppConfig.badgeBackgrounds.clear();
        AppConfig.cardIcons.clear();
        for (int i = 0; i < items.size(); i++) {
            // This assumes both static indexes are already within 0..2. They are not reset here,
            // so each draw continues the cycles where the last one stopped.
            AppConfig.cardBackgrounds.add(PLACEHOLDERS[AppConfig.cardIndex]);
            AppConfig.cardIcons.add(R.mipmap.ic_launcher);
            // The card index steps by 1 and the badge index by 2, modulo 3. Starting from 0 and 0
            // with three apps, the cards get 0,1,2 and the badges get 0,2,1, so the card and badge
            // differ on every app but the first.
            AppConfig.cardIndex = (AppConfig.cardIndex + 1) % PLACEHOLDERS.length;
            AppConfig.badgeBackgrounds.add(PLACEHOLDERS[AppConfig.badgeIndex]);
            AppConfig.badgeIndex = (AppConfig.badgeIndex + 2) % PLACEHOLDERS.length;
        }
        // A new adapter is set on each call, so the grid is rebuilt rather than updated.
        appList.setAdapter(new SplashListAdapter(this, items));
    }

    @Override
    public void onAppListLoaded(ArrayList<AppInfo> items, boolean isExit) {
        // Exit lists are ignored here; only the splash list is drawn.
        if (!isExit) {
            // A failed load delivers null. It becomes an empty list, which also replaces any list
            // loaded earlier, so a later offline redraw shows nothing.
            AppConfig.splashItems = items == null ? new ArrayList<AppInfo>() : items;
            showApps(AppConfig.splashItems);
        }
    }

    /**
     * Online, the token is registered once and the splash list is loaded; offline, the list
     * already loaded is shown.
     */
    public void onConnectionChanged() {
        if (AppConfig.isOnline(this)) {
            // The flag is checked and set on the main thread before the task runs, so later online
            // callbacks skip the request.
            if (!tokenRequested) {
                tokenRequested = true;
                new TokenTask(this).execute(AppConfig.appId);
            }
            // The list is fetched on every online callback, not just the first one. The last
            // parameter is false, so the reply is not saved as the exit list.
            appLinkFetcher.loadAppLinks(this, "/app_link/sample_studio_splash/", false);
        } else {
            // Offline, the grid is redrawn from the list kept in AppConfig.
            showApps(AppConfig.splashItems);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume. onPause unregisters the same instance, so every
        // registration is paired with an unregistration.
        networkReceiver = new NetworkChangeReceiver(FirstSplashActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
