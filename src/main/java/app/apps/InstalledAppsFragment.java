/*
 * Lists the launcher apps that SignatureChecker.isSignedBySystem rejects, with live search and a
 * select-all toggle. onCreateView restores the saved selection flag and starts
 * LoadInstalledAppsTask. Its background step calls loadInstalledApps to collect and sort launcher
 * entries. Its main-thread step keeps the remaining package names as NoteItems in apps and binds
 * an InstalledAppAdapter to the list. The toggle flips the flag stored under INSTALLED_SELECTED,
 * rebuilds the adapter over the same apps list and updates NoteStore, while typed search text is
 * handed to the adapter's filter.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.AppEntry;
import app.adapter.InstalledAppAdapter;
import app.notes.NoteItem;
import app.notes.NoteStore;
import app.settings.PrefsHelper;
import app.settings.SignatureChecker;

import com.quavivel.notificationreader.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class InstalledAppsFragment extends Fragment {

    /**
     * Created in onCreateView before the load task starts, because showApps calls it for every
     * loaded entry.
     */
    private SignatureChecker appSettings;
    ListView listView;
    private ProgressBar progressBar;
    InstalledAppAdapter adapter;
    private NoteItem currentApp;
    private TextView searchText;
    MenuItem selectAllItem;
    /**
     * Starts true but is replaced from preferences in onCreateView and onPrepareOptionsMenu; the
     * stored flag itself defaults to true when nothing was saved.
     */
    boolean selected = true;
    /**
     * Shared by every adapter this fragment builds: showApps clears and refills this same list,
     * and each InstalledAppAdapter receives this reference.
     */
    private ArrayList<NoteItem> apps = new ArrayList<>();

    /**
     * Collects one AppEntry per activity answering a MAIN intent in the LAUNCHER category, so an
     * app with two launcher activities appears twice. Any exception, including getActivity()
     * returning null once the fragment is detached, yields null instead of a list.
     */
    @SuppressLint("WrongConstant")
    private ArrayList loadInstalledApps() {
        try {
            ArrayList apps = new ArrayList();
            PackageManager pm = getActivity().getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

            // Counts only kept entries, so the ids given to AppEntry follow discovery order with
            // no gap where this app's own activity was skipped.
            int i = 0;
            for (ResolveInfo resolveInfo : list) {
                String name = resolveInfo.activityInfo.loadLabel(pm).toString();
                String packageName = resolveInfo.activityInfo.packageName;

                if (!packageName.equals(getActivity().getPackageName())) {
                    apps.add(new AppEntry(i, name, packageName));
                    i++;
                }
            }

            // After sorting, each rank is reset to its sorted position; Maps found first and
            // Camera second get ids 0 and 1, then ranks 1 and 0.
            Collections.sort(apps, new LabelComparator());

            for (int j = 0; j < apps.size(); j++) {
                ((AppEntry) apps.get(j)).setRank(j);
            }
            return apps;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.installed_fregment, viewGroup, false);
        this.selected = PrefsHelper.getFlagDefaultTrue("INSTALLED_SELECTED", getActivity());
        setHasOptionsMenu(true);
        // Must exist before the task below runs, since showApps uses it to filter entries.
        appSettings = new SignatureChecker(getActivity());
        listView = (ListView) inflate.findViewById(R.id.gridviewimage);
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);

        // The empty Void array becomes the params array that doInBackground receives and casts
        // back.
        new LoadInstalledAppsTask().execute(new Void[0]);
        return inflate;
    }

    /**
     * Re-reads the stored flag each time the menu is prepared so the select-all icon shows pressed
     * when selected and normal otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        SearchManager searchManager;
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        this.selected = PrefsHelper.getFlagDefaultTrue("INSTALLED_SELECTED", getActivity());
        if (this.selected) {
            this.selectAllItem.setIcon(R.drawable.ic_action_check_pressed);
        } else {
            this.selectAllItem.setIcon(R.drawable.ic_action_check_normal);
        }

        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // If no text field is found under this id, the search view still appears but no live
        // filtering is attached.
        searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The adapter exists only after loading finishes, so text typed earlier has no
                    // effect until the next change.
                    if (adapter == null) {
                        return;
                    }
                    adapter.getCount();
                    // Each change passes the whole current query, not only the characters just
                    // typed.
                    adapter.filter(s.toString());
                }
            });
        }
    }

    /**
     * Deselecting binds a new adapter built with false and clears NoteStore; selecting binds one
     * built with true and deletes the rowId of each item in apps from the store. The new flag is
     * saved either way, and super's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_select_all) {
            if (this.selected) {
                this.selected = false;
                // A fresh adapter is built rather than updating the old one, so every row is
                // created with the new flag.
                adapter = new InstalledAppAdapter(getActivity(), apps, selected);
                listView.setAdapter(adapter);
                this.selectAllItem.setIcon(R.drawable.ic_action_check_normal);

                NoteStore notestore = new NoteStore(getActivity());
                notestore.open();
                notestore.clear();

            } else {
                this.selected = true;
                this.adapter = new InstalledAppAdapter(getActivity(), apps, selected);
                this.listView.setAdapter(adapter);
                this.selectAllItem.setIcon(R.drawable.ic_action_check_pressed);

                NoteStore notestore = new NoteStore(getActivity());
                notestore.open();

                for (int i = 0; i < this.apps.size(); i++) {
                    notestore.deleteById(this.apps.get(i).rowId);

                }
                notestore.close();
            }
            PrefsHelper.putFlag("INSTALLED_SELECTED", selected, getActivity());
        }

        return super.onOptionsItemSelected(menuItem);

    }


    /**
     * Untyped AsyncTask whose Object-based overrides forward to the typed helpers below;
     * onPreExecute runs on the main thread before loading and shows the progress bar.
     */
    private class LoadInstalledAppsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InstalledAppsFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        protected void updateProgress(String... strArr) {
            super.onProgressUpdate(strArr);
        }

        protected ArrayList<AppEntry> loadAppList(Void... params) {
            return InstalledAppsFragment.this.loadInstalledApps();
        }

        /**
         * Runs on the main thread through onPostExecute. A null result leaves apps emptied and the
         * previous adapter bound, but the progress bar is hidden in both cases.
         */
        protected void showApps(ArrayList<AppEntry> installedApps) {
            super.onPostExecute(installedApps);
            if (!(InstalledAppsFragment.this.apps == null || InstalledAppsFragment.this.apps.isEmpty())) {
                InstalledAppsFragment.this.apps.clear();
            }
            if (installedApps != null) {
                Iterator it = installedApps.iterator();
                while (it.hasNext()) {
                    AppEntry appEntry = (AppEntry) it.next();
                    // Only entries that isSignedBySystem rejects are kept. The package name is both
                    // what gets checked and what gets stored.
                    if (!appSettings.isSignedBySystem(appEntry.getPackageName())) {
                        // currentApp is overwritten for each kept entry and ends up holding the
                        // last one.
                        currentApp = new NoteItem(appEntry.getPackageName());
                        InstalledAppsFragment.this.apps.add(currentApp);
                    }
                }
                InstalledAppsFragment.this.adapter = new InstalledAppAdapter(InstalledAppsFragment.this.getActivity(), InstalledAppsFragment.this.apps, selected);
                InstalledAppsFragment.this.listView.setAdapter(InstalledAppsFragment.this.adapter);
            }
            InstalledAppsFragment.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute was given a Void array, and AsyncTask passes that
            // same array here.
            return loadAppList((Void[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showApps((ArrayList<AppEntry>) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[])values);
        }
    }

    /**
     * Orders entries by label using the default locale's Collator. A null entry or null label on
     * the left sorts first.
     */
    private static class LabelComparator implements Comparator {

        /**
         * Collator.getInstance fixes the default locale when the comparator is built; unlike
         * String.compareTo, which puts Banana before apple because uppercase codes are lower, the
         * collator puts apple first.
         */
        private final Collator collator = Collator.getInstance();

        private LabelComparator() {

        }

        public int compareLabels(AppEntry appentry, AppEntry appentry1) {
            if (appentry == null || appentry.getLabel() == null)
                return -1;
            if (appentry1 == null || appentry1.getLabel() == null)
                return 1;
            else
                return collator.compare(appentry.getLabel(), appentry1.getLabel());
        }

        /**
         * An element that is not an AppEntry makes the cast throw, and loadInstalledApps turns
         * that into a null result.
         */
        @Override
        public int compare(Object o, Object o1) {
            return compareLabels((AppEntry) o, (AppEntry) o1);
        }

    }
}
