/*
 * A runnable entry point rather than a check: it asserts nothing and prints output for reading.
 * The store server is stopped in finally, so its port is released even when the wait times out.
 */
package com.quavivel.notificationreader;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivel.notificationreader.SplashExit.activities.FirstSplashActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.StoreServer;

/**
 * Starts the app as its host would (README: the start command): the store stand-in up, AppConfig
 * pointed at it, the network reported, the launcher activity started; then prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        StoreServer server = TestSupport.startStore();
        try {
            TestSupport.setOnline(true);
            final Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
            final RecyclerView list = activity.findViewById(R.id.rvApplist);
            // The list loads asynchronously, so this waits until the adapter is set and every item
            // has a laid-out row, or fails after ten seconds.
            TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree, since none
        // of its text is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep their parent's indent, so the output is a flat list in tree order
                // and Button labels print as TextViews.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
