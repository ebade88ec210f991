/*
 * Backs a checkable list of installed apps, where each NoteItem's appName holds a package name
 * that is resolved to a label and icon through PackageManager. A row's check state is shown by the
 * checkBox image and mirrored in its tag as "yes" or "no". The click handler reads that tag to
 * decide whether to mark the row or remove the package's rows from NoteStore. In checkable mode
 * every row is drawn checked; otherwise isChecked scans the stored rows. filter narrows the shown
 * list against a snapshot taken at construction.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavivel.notificationreader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.notes.NoteItem;
import app.notes.NoteStore;
import app.settings.PrefsHelper;

public class InstalledAppAdapter extends BaseAdapter {
    /**
     * Snapshot of the constructor's list; filter rebuilds apps from it, so entries dropped by one
     * search come back on the next.
     */
    private ArrayList<NoteItem> allApps = null;
    private ArrayList<NoteItem> unusedApps = new ArrayList<NoteItem>();
    boolean checkable = true;
    LayoutInflater inflater;
    /**
     * After construction this is the caller's list object, not a copy, so filter clears and
     * refills the list passed in.
     */
    private ArrayList<NoteItem> apps = new ArrayList<NoteItem>();
    private ArrayList<NoteItem> selectedApps = new ArrayList<NoteItem>();
    private ArrayList<NoteItem> dbApps;
    private Context context;
    private int lastResult;
    /**
     * Static, so it is shared by all instances and reassigned on every getView and isChecked call;
     * the click handler uses whatever store it holds when the tap happens.
     */
    static NoteStore db;

    @SuppressLint("WrongConstant")
    public InstalledAppAdapter(Context context, ArrayList<NoteItem> aList, boolean checkable) {
        this.apps = aList;
        this.context = context;
        this.checkable = checkable;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allApps = new ArrayList<NoteItem>();
        allApps.addAll(this.apps);
    }

    /**
     * Returns null instead of throwing when the package is not installed or any other lookup
     * fails, so the row still renders.
     */
    public static Drawable loadIcon(Context context,String packname) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packname);
            return icon;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public NoteItem getApp(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppViewHolder holder;
        // A recycled row already carries its holder in the tag; only a new row is inflated and has
        // its views looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_app_item, null);

            // set up the ViewHolder
            holder = new AppViewHolder(convertView);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (AppViewHolder) convertView.getTag();
        }
        final PackageManager pm = context.getPackageManager();

        // Shows the app's user-facing label; if the package cannot be found, the raw package name
        // is shown instead.
        try {
            holder.appName.setText((String) pm.getApplicationLabel(
                    pm.getApplicationInfo(apps.get(position).appName, PackageManager.GET_META_DATA)));
        } catch (final PackageManager.NameNotFoundException e) {
            holder.appName.setText(apps.get(position).appName);
            e.printStackTrace();
        }
        Glide.with(context).load(loadIcon(context,
                apps.get(position).appName)).into(holder.appIcon);
        // Checkable mode draws every row checked regardless of stored rows and tags it "yes", so a
        // tap takes the removal branch.
        if (checkable == true) {
            db = new NoteStore(context);
            db.open();

            holder.checkBox.setTag("yes");
            holder.checkBox.setImageResource(R.drawable.check);
            lastResult = db.findRowId(apps.get(position).appName);
            db.close();
        } else {
            // Otherwise the row is checked only if some stored NoteItem has the same package name.
            if (isChecked(apps, position)) {
                holder.checkBox.setImageResource(R.drawable.check);
                holder.checkBox.setTag("yes");
            } else {
                holder.checkBox.setImageResource(R.drawable.uncheck);
                holder.checkBox.setTag("no");
            }
        }

        /*
         * to keep track of each app clicked for further action.
         */
        final AppViewHolder finalHolder = holder;
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag, not the image, is the state source; both branches above set it on every
                // bind, so a recycled row never keeps another row's state.
                if (finalHolder.checkBox.getTag().toString()
                        .equalsIgnoreCase("no")) {

                    try {
                        db.open();
                        db.findRowId(apps.get(position).appName);
                        db.close();
                        finalHolder.checkBox.setTag("yes");
                        finalHolder.checkBox.setImageResource(R.drawable.check);
                        // The INSTALLED_SELECTED flag is set only when selectedApps has the same
                        // size as the displayed list.
                        if (selectedApps.size() == apps.size()) {
                            PrefsHelper.putFlag("INSTALLED_SELECTED", true, context);
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    // Unchecking clears the all-selected flag first, then deletes every stored row
                    // for this package, so duplicate rows for one package are all removed.
                    PrefsHelper.putFlag("INSTALLED_SELECTED", false, context);
                    final NoteStore dba = new NoteStore(context);
                    dba.open();
                    dbApps = dba.getAll();

                    for (int x = 0; x < dbApps.size(); x++) {
                        if (dbApps.get(x).appName.equals(apps.get(position).appName)) {
                            dba.deleteById(dbApps.get(x).rowId);
                        }
                    }
                    dba.close();
                    finalHolder.checkBox.setTag("no");
                    finalHolder.checkBox
                            .setImageResource(R.drawable.uncheck);
                }

            }
        });
        return convertView;
    }

    /**
     * Opens a fresh store, reads all rows and scans them linearly, so each bound row costs one
     * full read; a null result or no match returns false.
     */
    public boolean isChecked(List<NoteItem> aList, int pos) {
        db = new NoteStore(context);
        db.open();
        ArrayList<NoteItem> notes = db.getAll();
        db.close();
        if (notes == null) {
            return false;
        } else {
            for (int i = 0; i < notes.size(); i++) {
                if (notes.get(i).appName.equals(aList.get(pos).appName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // View holder for recycled item views
    public static class AppViewHolder {
        public TextView appName;
        private final ImageView appIcon;
        private final ImageView checkBox;
        private final LinearLayout checkLayout;

        public AppViewHolder(View view) {
            appName = (TextView) view.findViewById(R.id.app_name);
            appIcon = (ImageView) view.findViewById(R.id.app_icon);
            checkLayout = (LinearLayout) view.findViewById(R.id.main_cb_layout);
            checkBox = (ImageView) view.findViewById(R.id.img_cb);
        }
    }

    /**
     * Matching is a case-insensitive substring test on the package name, not the label: the term
     * "Mail" becomes "mail" and keeps org.sample.mailapp, while an empty term restores every
     * snapshot entry.
     */
    public void filter(String searchTerm) {
        String charText = searchTerm.toLowerCase(Locale.getDefault());
        apps.clear();
        if (charText.length() == 0) {
            apps.addAll(allApps);
        } else {
            for (NoteItem item : allApps) {
                if (item.appName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    apps.add(item);
                }
            }

        }
        notifyDataSetChanged();
    }
}
