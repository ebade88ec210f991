/*
 * Sets the layout and gives the pager an AppPagerAdapter over the support fragment manager, which
 * supplies the tab pages. It then inflates menu_app, so the search and select-all items exist for
 * those pages to act on.
 */
package com.quavivel.notificationreader.AppContent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import app.adapter.AppPagerAdapter;

import com.quavivel.notificationreader.R;

/**
 * App picker: the installed and system app pages. The menu is inflated here; the page on screen
 * handles search and select-all.
 */
public class ActivityApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }
}
