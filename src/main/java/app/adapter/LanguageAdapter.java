/*
 * Lists language names from a string array with a radio image per row, marking the row whose text
 * equals the LANGUAGE preference. Tapping a row stores that name under LANGUAGE and refreshes the
 * list, so every row rebinds against the new preference and only the stored name shows checked.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivel.notificationreader.R;

import app.settings.PrefsHelper;

public class LanguageAdapter extends BaseAdapter {
    String[] languages;
    Context context;
    @SuppressLint("WrongConstant")
    LayoutInflater inflater;
    /**
     * Holds the preference value read by the most recent getView; the click handlers compare
     * against it.
     */
    private String selectedLanguage;

    public LanguageAdapter(Context context, String[] aList) {
        this.languages = aList;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return getLanguage(position);
    }

    public String getLanguage(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LanguageViewHolder holder;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, since the list view attaches rows itself.
            convertView = inflater.inflate(R.layout.language_item, parent, false);
            holder = new LanguageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }
        holder.title.setText(languages[position]);
        // Read on every bind, so the marks follow preference changes made anywhere; the equals
        // call below needs a non-null stored value.
        selectedLanguage = PrefsHelper.getString("LANGUAGE", context);
        if (selectedLanguage.equals(languages[position])) {
            holder.radio.setImageResource(R.drawable.radio_check);
        } else {
            holder.radio.setImageResource(R.drawable.radio_uncheck);
        }

        final LanguageViewHolder finalHolder = holder;
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This immediate image swap is overwritten when notifyDataSetChanged rebinds the
                // row from the newly stored preference.
                if (selectedLanguage.equals(languages[position])) {
                    finalHolder.radio.setImageResource(R.drawable.radio_uncheck);
                } else {
                    finalHolder.radio.setImageResource(R.drawable.radio_check);
                }
                PrefsHelper.putString("LANGUAGE", languages[position], context);
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    public static class LanguageViewHolder {
        public TextView title;
        private final ImageView radio;
        private final RelativeLayout container;

        public LanguageViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.txtFont);
            container = (RelativeLayout) view.findViewById(R.id.language_layout);
            radio = (ImageView) view.findViewById(R.id.img_rb);
        }
    }
}
