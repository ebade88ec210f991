/*
 * Lists the launcher apps that SignatureChecker.isSignedBySystem accepts, the opposite selection
 * to InstalledAppsFragment, with the same search and select-all behaviour. onCreateView restores
 * the flag saved under SYSTEM_SELECTED and starts LoadSystemAppsTask. Its background step runs
 * loadApps to gather and sort launcher entries. Its main-thread step keeps the accepted package
 * names as NoteItems in apps and binds a SystemAppAdapter. The select-all item toggles the flag,
 * rebuilds the adapter over apps and updates NoteStore, and search text is passed to the adapter's
 * filter as it changes.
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
import app.adapter.SystemAppAdapter;
import app.notes.NoteItem;
import app.notes.NoteStore;
import app.settings.PrefsHelper;
import app.settings.SignatureChecker;

import com.quavivel.notificationreader.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemAppsFragment extends Fragment {


    /**
     * Set in onCreateView before the task starts; showApps depends on it to decide which entries
     * to keep.
     */
    private SignatureChecker settings;
    ListView listView;
    private NoteItem currentApp;
    private ProgressBar progressBar;
    private TextView searchText;
    MenuItem selectAllItem;
    /**
     * Stays true only until onCreateView or onPrepareOptionsMenu reads the SYSTEM_SELECTED flag,
     * which itself defaults to true.
     */
    private boolean selected = true;
    private SystemAppAdapter adapter;
    /**
     * The single list behind every SystemAppAdapter here; a reload clears and refills it in place.
     */
    private ArrayList<NoteItem> apps = new ArrayList<>();

    /**
     * Builds the unfiltered launcher list, leaving the signature filter to showApps on the main
     * thread. Returns null when anything throws, for example getActivity() returning null after
     * the fragment is detached.
     */
    @SuppressLint({"WrongConstant"})
    private ArrayList loadApps() {
        try {
            ArrayList allApps = new ArrayList();
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            int i = 0;
            // i2 numbers only the kept entries, skipping this app's own package, so ids run 0, 1,
            // 2 in discovery order without gaps.
            int i2 = 0;
            for (ResolveInfo resolveInfo : list) {
                String name = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageName.equals(getActivity().getPackageName())) {
                    allApps.add(new AppEntry(i2, name, packageName));
                    i2++;
                }
            }
            // Sorts by label and then rewrites each rank to its sorted index; Zoom found before
            // Clock gets id 0 and Clock id 1, and the ranks become 1 and 0.
            Collections.sort(allApps, new SystemLabelComparator());
            for (i = 0; i < allApps.size(); i++) {
                ((AppEntry) allApps.get(i)).setRank(i);
            }
            return allApps;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.installed_fregment, viewGroup, false);
        setHasOptionsMenu(true);
        this.listView = (ListView) inflate.findViewById(R.id.gridviewimage);
        this.selected = PrefsHelper.getFlagDefaultTrue("SYSTEM_SELECTED", getActivity());
        this.settings = new SignatureChecker(getActivity());
        this.listView = (ListView) inflate.findViewById(R.id.gridviewimage);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);

        // The task reads listView, progressBar and settings, so it starts only after all three are
        // assigned above.
        new LoadSystemAppsTask().execute(new Void[0]);
        return inflate;
    }


    /**
     * Each time the menu is prepared the SYSTEM_SELECTED flag is re-read and the select-all icon
     * is set to match, pressed for selected and normal otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getActivity().getComponentName()));
        // If no text field is found under this id, search stays without the live filter below.
        searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        this.selected = PrefsHelper.getFlagDefaultTrue("SYSTEM_SELECTED", getActivity());
        if (this.selected) {
            this.selectAllItem.setIcon(R.drawable.ic_action_check_pressed);
        } else {
            this.selectAllItem.setIcon(R.drawable.ic_action_check_normal);
        }
        if (searchText != null) {
            this.searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // No adapter exists until loading finishes, so input typed earlier is dropped.
                    if (adapter == null) {
                        return;
                    }
                    adapter.getCount();
                    // Filters with the full current text on every change.
                    adapter.filter(charSequence.toString());
                }
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }
    /**
     * Toggling off binds an adapter built with false and clears NoteStore; toggling on binds one
     * built with true and deletes the rowId of each NoteItem in apps from the store. The resulting
     * flag is saved under SYSTEM_SELECTED, and super's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_select_all) {
            NoteStore notestore;
            int i = 0;
            if (this.selected) {
                this.selected = false;
                this.adapter = new SystemAppAdapter(getActivity(), this.apps, this.selected);
                this.listView.setAdapter(this.adapter);
                this.selectAllItem.setIcon(R.drawable.ic_action_check_normal);
                notestore = new NoteStore(getActivity());
                notestore.open();
                notestore.clear();
            } else {
                this.selected = true;
                this.adapter = new SystemAppAdapter(getActivity(), this.apps, this.selected);
                this.listView.setAdapter(this.adapter);
                this.selectAllItem.setIcon(R.drawable.ic_action_check_pressed);
                notestore = new NoteStore(getActivity());
                notestore.open();
                // Walks apps in order; with an empty list nothing is deleted and the store is only
                // opened and closed.
                while (i < this.apps.size()) {
                    notestore.deleteById(this.apps.get(i).rowId);
                    i++;
                }
                notestore.close();
            }
            PrefsHelper.putFlag("SYSTEM_SELECTED", this.selected, getActivity());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Untyped AsyncTask whose Object-based overrides forward to typed helpers; onPreExecute shows
     * the progress bar on the main thread before loading starts.
     */
    private class LoadSystemAppsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SystemAppsFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        protected void updateProgress(String... strArr) {
            super.onProgressUpdate(strArr);
        }

        protected ArrayList<AppEntry> loadAppList(Void... params) {
            return SystemAppsFragment.this.loadApps();
        }

        /**
         * Called on the main thread with the loaded list. A null list leaves apps emptied and the
         * old adapter in place, and the progress bar is hidden in both cases.
         */
        protected void showApps(ArrayList<AppEntry> result) {
            super.onPostExecute(result);
            if (!(SystemAppsFragment.this.apps == null || SystemAppsFragment.this.apps.isEmpty())) {
                SystemAppsFragment.this.apps.clear();
            }
            if (result != null) {
                for (AppEntry next : result) {
                    // Only entries that isSignedBySystem accepts are kept, which is the opposite
                    // filter to the installed list. The package name is both what gets checked and
                    // what gets stored.
                    if (SystemAppsFragment.this.settings.isSignedBySystem(next.getPackageName())) {
                        // currentApp holds the most recently kept item when the loop ends.
                        SystemAppsFragment.this.currentApp = new NoteItem(next.getPackageName());
                        SystemAppsFragment.this.apps.add(SystemAppsFragment.this.currentApp);
                    }
                }
                // The adapter is created with the flag that is current when loading completes.
                SystemAppsFragment.this.adapter = new SystemAppAdapter(SystemAppsFragment.this.getActivity(), SystemAppsFragment.this.apps, SystemAppsFragment.this.selected);
                SystemAppsFragment.this.listView.setAdapter(SystemAppsFragment.this.adapter);
            }
            SystemAppsFragment.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a Void array and AsyncTask hands that array here, so the cast
            // succeeds.
            return loadAppList((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showApps((ArrayList<AppEntry>) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }
    }

    /**
     * Orders entries by label using the default locale's Collator. A null entry or null label on
     * the left sorts first.
     */
    private static class SystemLabelComparator implements Comparator {
        /**
         * Fixed to the default locale at construction, it orders labels by that locale's rules
         * rather than by character codes.
         */
        private final Collator collator = Collator.getInstance();

        private SystemLabelComparator() {
        }

        public int compareLabels(AppEntry appentry, AppEntry appentry1) {
            if (appentry == null || appentry.getLabel() == null) {
                return -1;
            }
            if (appentry1 == null || appentry1.getLabel() == null) {
                return 1;
            }
            return collator.compare(appentry.getLabel(), appentry1.getLabel());
        }

        /**
         * Elements that are not AppEntry make the cast throw, which loadApps catches and turns
         * into null.
         */
        @Override
        public int compare(Object obj, Object obj2) {
            return compareLabels((AppEntry) obj, (AppEntry) obj2);
        }
    }
}
