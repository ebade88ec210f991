/*
 * Binds a list of AppInfo entries to RecyclerView cards. Each card shows the entry's name and an
 * icon that Glide loads from the icon URL, with the launcher icon shown while it loads.
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindItem. The holder
 * sets card width, font and click handler once per created view, and a tap opens the entry's store
 * URL with ACTION_VIEW.
 */
package app.ui;

import app.config.AppConfig;
import app.info.AppInfo;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavivel.notificationreader.R;

import java.util.ArrayList;

public class ExitListAdapter extends RecyclerView.Adapter<ExitListAdapter.ExitViewHolder> {

    ArrayList<AppInfo> items = new ArrayList<AppInfo>();
    Context context;
    LayoutInflater inflater;
    private int screenWidth;
    View inflatedView;

    public ExitListAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        // The caller's list is kept, not copied, so later changes to it need a notify call on this
        // adapter before the view shows them.
        this.items = items;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ExitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ExitViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(ExitViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());


        Glide.with(context)
                .load(items.get(position).getIconUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.logoImage);

    }

    public ExitViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item the parent's layout params while
        // leaving RecyclerView to attach it.
        inflatedView = inflater.inflate(R.layout.exit_list_item, parent, false);

        return new ExitViewHolder(inflatedView);
    }

    class ExitViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardLayout;
        FrameLayout secondaryCard;

        TextView nameText;
        ImageView logoImage;

        LinearLayout appLayout;

        public ExitViewHolder(View view) {
            super(view);
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            cardLayout = (FrameLayout) view
                    .findViewById(R.id.cv_main);
            // Each card is a third of the screen width by integer division, e.g. 1080 px gives 360
            // and 1000 px gives 333; this replaces the width set in the layout.
            cardLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 3, FrameLayout.LayoutParams.WRAP_CONTENT));

            secondaryCard = (FrameLayout) view
                    .findViewById(R.id.cv_main2);

            nameText = (TextView) view
                    .findViewById(R.id.txtName);
            nameText.setTypeface(AppConfig.getAppTypeface(context));
            nameText.setSelected(true);


            logoImage = (ImageView) view
                    .findViewById(R.id.imgLogo);
            appLayout = (LinearLayout) view.findViewById(R.id.cvApp);
            appLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time, so the URL belongs to the entry now
                        // bound to this holder rather than the one it was first created for.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getStoreUrl())));

                    } catch (ActivityNotFoundException anfe) {
                        // Reached when no installed activity can handle the store URL.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }


                }
            });


        }


    }
}
