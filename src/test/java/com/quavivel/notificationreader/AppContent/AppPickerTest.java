/*
 * Installs packages in Robolectric's package manager, starts ActivityApp, and waits until both
 * tabs have drawn every row. Each test then reads the tab rows, the NoteStore contents and the
 * PrefsHelper select-all flags. Rows are NoteItems whose appName is a package name, and NoteStore
 * holds the selected packages. A package signed like "android" lands on the system tab and other
 * packages on the installed tab. Only packages with a launcher entry are listed.
 */
package com.quavivel.notificationreader.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.notes.NoteItem;
import app.notes.NoteStore;
import app.settings.PrefsHelper;

import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.TestSupport;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app picker's installed and system tabs, row checks, search and select-all. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

    /**
     * Shared by "android", PHONE and SETTINGS, which puts those two on the system tab.
     */
    private static final Signature SYSTEM = new Signature("0a0b0c");
    private static final String MAIL = "com.alpha.mail";
    private static final String CHAT = "com.beta.chat";
    private static final String PHONE = "com.android.phone";
    private static final String SETTINGS = "com.android.settings";

    private ActivityApp activity;

    @Before
    public void installApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Gives the system signature to compare with. It has no launcher entry, so it appears on
        // no tab.
        install(pm, "android", "Android", SYSTEM, false);
        install(pm, MAIL, "Post", new Signature("0d0e0f"), true);
        // CHAT has no signature at all and still lands on the installed tab.
        install(pm, CHAT, "Chat", null, true);
        install(pm, PHONE, "Phone", SYSTEM, true);
        install(pm, SETTINGS, "Settings", SYSTEM, true);
    }

    /**
     * Registers the package and, when launcher is set, a ResolveInfo answering MAIN and LAUNCHER
     * queries.
     */
    private static void install(ShadowPackageManager pm, String pkg, String label, Signature sig, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.signatures = sig == null ? null : new Signature[] {sig};
        pm.installPackage(info);
        if (launcher) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = info.applicationInfo;
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position, so
     * position 0 is the installed tab and position 1 the system tab.
     */
    private ListView tab(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.gridviewimage);
    }

    /**
     * The lists load asynchronously, and rows are checked through their views. The wait therefore
     * lasts until both adapters exist and every item has a drawn child, which works while all rows
     * fit on screen.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(ActivityApp.class).setup().get();
        TestSupport.waitUntil(() -> tab(0).getAdapter() != null && tab(1).getAdapter() != null
                && tab(0).getChildCount() == tab(0).getCount() && tab(1).getChildCount() == tab(1).getCount());
    }

    /**
     * Reads the adapter items, so rows that were never drawn are counted too.
     */
    private static TreeSet<String> listed(ListView list) {
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((NoteItem) list.getItemAtPosition(i)).appName);
        }
        return names;
    }

    /**
     * Each call opens a new NoteStore on the application context.
     */
    private static NoteStore store() {
        NoteStore store = new NoteStore(RuntimeEnvironment.getApplication());
        store.open();
        return store;
    }

    private static TreeSet<String> stored() {
        TreeSet<String> names = new TreeSet<>();
        for (NoteItem item : store().getAll()) {
            names.add(item.appName);
        }
        return names;
    }

    /**
     * Pairs child i with item i, which holds while the list shows from its first row.
     */
    private View row(int tab, String pkg) {
        for (int i = 0; i < tab(tab).getChildCount(); i++) {
            if (((NoteItem) tab(tab).getItemAtPosition(i)).appName.equals(pkg)) {
                return tab(tab).getChildAt(i).findViewById(R.id.main_cb_layout);
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    private static boolean checked(View row) {
        ImageView box = row.findViewById(R.id.img_cb);
        // A row counts as checked when its box shows the check drawable.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.check;
    }

    /**
     * An unset flag reads as true, which is why a fresh start selects every app.
     */
    private boolean flag(String key) {
        return PrefsHelper.getFlagDefaultTrue(key, activity);
    }

    /**
     * Idles after the click so that work posted by the menu handler runs before the asserts.
     */
    private void clickMenu(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void tabsSplitAppsBySignatureAndRowChecksReachTheStore() throws Exception {
        start();
        assertEquals(set(MAIL, CHAT), listed(tab(0)));
        assertEquals(set(PHONE, SETTINGS), listed(tab(1)));
        // Selected by default: every drawn row is checked and stored.
        assertEquals(set(MAIL, CHAT, PHONE, SETTINGS), stored());
        // MAIL starts checked because nothing is stored and INSTALLED_SELECTED is unset.
        View mail = row(0, MAIL);
        assertTrue(checked(mail));
        mail.performClick();
        assertEquals(set(CHAT, PHONE, SETTINGS), stored());
        assertFalse(checked(mail));
        // Unchecking a single row also clears the installed tab's select-all flag.
        assertFalse(flag("INSTALLED_SELECTED"));
        mail.performClick(); // checking again stores it (a null or stale static store did not)
        assertEquals(set(MAIL, CHAT, PHONE, SETTINGS), stored());
        assertTrue(checked(mail));
    }

    @Test
    public void unselectedTabShowsTheStoreAndClicksToggleEveryRowOfAPackage() throws Exception {
        // With the installed tab unselected, its rows reflect only what the store holds.
        PrefsHelper.putFlag("INSTALLED_SELECTED", false, RuntimeEnvironment.getApplication());
        // CHAT is stored twice so the test can show that one click removes every copy.
        store().insert(CHAT);
        store().insert(CHAT);
        start();
        assertTrue(checked(row(0, CHAT)));
        assertFalse(checked(row(0, MAIL)));
        // PHONE and SETTINGS come from the system tab, whose flag is still unset and so counts as
        // true.
        assertEquals(set(CHAT, PHONE, SETTINGS), stored()); // drawing stored nothing
        row(0, MAIL).performClick();
        assertEquals(set(MAIL, CHAT, PHONE, SETTINGS), stored());
        row(0, CHAT).performClick(); // both rows of CHAT go
        assertEquals(set(MAIL, PHONE, SETTINGS), stored());
    }

    @Test
    public void drawingTickingAndSelectAllLeaveNoStoreOrCursorOpen() throws Exception {
        start();
        // Unchecks and then checks MAIL again, so both the delete and insert paths run before the
        // count.
        row(0, MAIL).performClick();
        row(0, MAIL).performClick();
        clickMenu(R.id.action_select_all); // redrawn unchecked: each row asks isChecked
        TestSupport.waitUntil(() -> tab(0).getChildCount() == tab(0).getCount());
        clickMenu(R.id.action_select_all);
        TestSupport.waitUntil(() -> tab(0).getChildCount() == tab(0).getCount());
        // Checked before the subclass below opens its own store.
        assertEquals(0, TestSupport.openStores());

        // An array holds the cursor because the anonymous class can only assign into captured
        // variables that stay effectively final.
        final Cursor[] read = new Cursor[1];
        // The override keeps the cursor that getAll reads through, so the test can see that getAll
        // closes it.
        NoteStore store = new NoteStore(activity) {
            @Override
            public Cursor query() {
                return read[0] = super.query();
            }
        };
        store.open();
        store.getAll();
        assertTrue(read[0].isClosed());
    }

    @Test
    public void typingBeforeTheListsLoadLeavesThemToLoad() throws Exception {
        // AsyncTask work queues on this executor until runAll, so the search text is typed before
        // either list has loaded.
        PausedExecutorService loading = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loading);
        activity = Robolectric.buildActivity(ActivityApp.class).setup().get();
        clickMenu(R.id.action_search);
        ((TextView) activity.findViewById(R.id.search_src_text)).setText("alpha");
        loading.runAll();
        TestSupport.idle();
        // Text typed before loading does not filter the lists that arrive later; both tabs show
        // every app.
        assertEquals(set(MAIL, CHAT), listed(tab(0)));
        assertEquals(set(PHONE, SETTINGS), listed(tab(1)));
    }

    @Test
    public void searchKeepsMatchingPackagesAndEmptyRestoresAll() throws Exception {
        start();
        clickMenu(R.id.action_search);
        TextView query = activity.findViewById(R.id.search_src_text);
        // Matching ignores case and uses the package name, so "ALPHA" keeps only com.alpha.mail.
        query.setText("ALPHA");
        assertEquals(set(MAIL), listed(tab(0)));
        // An empty query brings back every row of the tab.
        query.setText("");
        assertEquals(set(MAIL, CHAT), listed(tab(0)));
    }

    @Test
    public void selectAllClearsTheStoreAndRestoresItOnEachTab() throws Exception {
        start();
        // On a fully selected tab, select-all clears the store and the installed flag.
        clickMenu(R.id.action_select_all);
        assertEquals(set(), stored());
        assertFalse(flag("INSTALLED_SELECTED"));
        clickMenu(R.id.action_select_all);
        assertTrue(flag("INSTALLED_SELECTED"));
        // containsAll is used because the system apps are stored again as well.
        assertTrue(stored().containsAll(set(MAIL, CHAT)));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Idles so that the page switch settles and select-all acts on the system tab.
        TestSupport.idle();
        clickMenu(R.id.action_select_all);
        assertEquals(set(), stored());
        assertFalse(flag("SYSTEM_SELECTED"));
        // Select-all on the system tab leaves the installed tab's flag alone.
        assertTrue(flag("INSTALLED_SELECTED"));
        clickMenu(R.id.action_select_all);
        assertTrue(flag("SYSTEM_SELECTED"));
        assertTrue(stored().containsAll(set(PHONE, SETTINGS)));
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }
}
