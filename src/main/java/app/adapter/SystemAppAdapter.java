/*
 * Backs a checkable list of system apps, where each NoteItem's appName is a package name resolved
 * through PackageManager to a label and an icon. The checkBox tag, "yes" or "no", carries each
 * row's state. The click handler uses that tag to either mark the row or delete the package's
 * stored rows from NoteStore. Checkable mode shows every row checked, while non-checkable mode
 * asks isChecked, which scans all stored rows. filter rebuilds the visible list from a copy taken
 * at construction.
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

public class SystemAppAdapter extends BaseAdapter {
    /**
     * Copy of the constructor's list that filter draws from, so no search permanently loses
     * entries.
     */
    private ArrayList<NoteItem> allApps = null;
    private ArrayList<NoteItem> unusedApps = new ArrayList<NoteItem>();
    boolean checkable = true;
    LayoutInflater inflater;
    /**
     * Replaced by the caller's own list in the constructor, so filter mutates that list directly.
     */
    private ArrayList<NoteItem> apps = new ArrayList<NoteItem>();
    private ArrayList<NoteItem> selectedApps = new ArrayList<NoteItem>();
    private ArrayList<NoteItem> dbApps;
    private Context context;
    private int lastResult;
    /**
     * Static and shared across instances; getView and isChecked replace it on each call, and the
     * click handler reopens whichever store it last held.
     */
    static NoteStore db;

    @SuppressLint("WrongConstant")
    public SystemAppAdapter(Context context, ArrayList<NoteItem> aList, boolean checkable) {
        this.apps = aList;
        this.context = context;
        this.checkable = checkable;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allApps = new ArrayList<NoteItem>();
        allApps.addAll(this.apps);
    }

    /**
     * Any lookup failure, such as an uninstalled package, yields null rather than an exception, so
     * binding continues.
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
        // The position serves as the id, so ids shift whenever filter changes the list.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemAppViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_app_item, null);

            // set up the ViewHolder
            holder = new SystemAppViewHolder(convertView);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (SystemAppViewHolder) convertView.getTag();
        }
        final PackageManager pm = context.getPackageManager();

        // The label comes from the installed package; if it cannot be found, the package name
        // itself is displayed.
        try {
            holder.appName.setText((String) pm.getApplicationLabel(
                    pm.getApplicationInfo(apps.get(position).appName, PackageManager.GET_META_DATA)));
        } catch (final PackageManager.NameNotFoundException e) {
            holder.appName.setText(apps.get(position).appName);
            e.printStackTrace();
        }
        Glide.with(context).load(loadIcon(context,
                apps.get(position).appName)).into(holder.appIcon);
        // In checkable mode the row is always drawn checked and tagged "yes", regardless of what
        // the store contains.
        if (checkable == true) {
            db = new NoteStore(context);
            db.open();

            holder.checkBox.setTag("yes");
            holder.checkBox.setImageResource(R.drawable.check);
            lastResult = db.findRowId(apps.get(position).appName);
            db.close();
        } else {
            // Outside checkable mode the mark reflects whether any stored NoteItem matches this
            // package name.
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
        final SystemAppViewHolder finalHolder = holder;
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each bind resets the tag, so this comparison sees the state of the row currently
                // at this position, not a recycled one.
                if (finalHolder.checkBox.getTag().toString().equalsIgnoreCase("no")) {

                    try {
                        db.open();
                        db.findRowId(apps.get(position).appName);
                        db.close();
                        finalHolder.checkBox.setTag("yes");
                        finalHolder.checkBox.setImageResource(R.drawable.check);
                        // SYSTEM_SELECTED is set only when selectedApps has the same size as the
                        // displayed list.
                        if (selectedApps.size() == apps.size()) {
                            PrefsHelper.putFlag("SYSTEM_SELECTED", true, context);
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    // Clears the all-selected flag, then removes every stored row whose package
                    // matches, including duplicates, before showing the row unchecked.
                    PrefsHelper.putFlag("SYSTEM_SELECTED", false, context);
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
     * Each call opens a new store and reads all rows, so binding n unchecked-mode rows performs n
     * full reads; a null result or no match gives false.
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
    public static class SystemAppViewHolder {
        public TextView appName;
        private final ImageView appIcon;
        private final ImageView checkBox;
        private final LinearLayout checkLayout;

        public SystemAppViewHolder(View view) {
            appName = (TextView) view.findViewById(R.id.app_name);
            appIcon = (ImageView) view.findViewById(R.id.app_icon);
            checkLayout = (LinearLayout) view.findViewById(R.id.main_cb_layout);
            checkBox = (ImageView) view.findViewById(R.id.img_cb);
        }
    }

    /**
     * Compares lowercased package names, not labels, by substring: "CAM" becomes "cam" and keeps
     * org.sample.camera, while an empty term puts back every copied entry.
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
        // Triggers a rebind so the list shows the filtered entries.
        notifyDataSetChanged();
    }
}
