package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.apps.InstalledAppsFragment;
import app.apps.SystemAppsFragment;

/**
 * Manages the fragments for the categories of applications on the
 * user's device: installed apps and system apps.
 */

public class AppPagerAdapter extends FragmentPagerAdapter {

    public AppPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Position 0 is the installed-apps tab and position 1 the system-apps tab. A new fragment is
     * created on each call, and any other position returns null, so this must stay in step with
     * getCount returning 2.
     */
    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                return new InstalledAppsFragment();
            case 1:
                return new SystemAppsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // installed and system app tabs
        return 2;
    }

}
