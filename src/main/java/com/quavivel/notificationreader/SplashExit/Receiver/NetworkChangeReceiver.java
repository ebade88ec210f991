/*
 * Forwards connectivity broadcasts to the activity it was built with, calling onConnectionChanged
 * on FirstSplashActivity, SecondSplashActivity or ExitActivity. The Context passed to onReceive is
 * not used; the target is the one stored at construction.
 */
package com.quavivel.notificationreader.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.quavivel.notificationreader.SplashExit.activities.ExitActivity;
import com.quavivel.notificationreader.SplashExit.activities.FirstSplashActivity;
import com.quavivel.notificationreader.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    /**
     * With this constructor context stays null, so onReceive matches no branch and does nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context con) {
        context = con;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Checked in order; any other context type is ignored.
        if (this.context instanceof FirstSplashActivity) {
            FirstSplashActivity fs = (FirstSplashActivity) this.context;
            fs.onConnectionChanged();
        } else if (this.context instanceof SecondSplashActivity) {
            SecondSplashActivity s = (SecondSplashActivity) this.context;
            s.onConnectionChanged();
        } else if (this.context instanceof ExitActivity) {
            ExitActivity exit = (ExitActivity) this.context;
            exit.onConnectionChanged();
        }
    }
}
