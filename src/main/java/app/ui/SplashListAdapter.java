/*
 * Binds AppInfo entries to RecyclerView cards as the exit list does. Each card also takes its
 * background, badge background and ad icon from three AppConfig lists indexed by the same position
 * as the entry. A tap on a card opens the entry's store URL with ACTION_VIEW, and the holder
 * constructor sets each card's width and the name's font once per created view.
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

public class SplashListAdapter extends RecyclerView.Adapter<SplashListAdapter.SplashViewHolder> {

    ArrayList<AppInfo> items = new ArrayList<AppInfo>();
    Context context;
    LayoutInflater inflater;
    private int screenWidth;
    View inflatedView;

    public SplashListAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(SplashViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(SplashViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        // AppConfig.cardBackgrounds, badgeBackgrounds and cardIcons must each hold at least
        // getItemCount entries; with 5 items and 4 card backgrounds, binding position 4 throws
        // IndexOutOfBoundsException.
        holder.secondaryCard.setBackgroundResource(AppConfig.cardBackgrounds.get(position));

        holder.downloadText.setBackgroundResource(AppConfig.badgeBackgrounds.get(position));
        // cardIcons values are drawable resource ids set directly, unlike the logo, which Glide
        // loads from a URL.
        holder.adImage.setImageResource(AppConfig.cardIcons.get(position));

        Glide.with(context)
                .load(items.get(position).getIconUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.logoImage);

    }

    public SplashViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item the parent's layout params while
        // leaving RecyclerView to attach it.
        inflatedView = inflater.inflate(R.layout.first_splash_list_item, parent, false);

        return new SplashViewHolder(inflatedView);
    }

    class SplashViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardLayout;
        FrameLayout secondaryCard;

        TextView nameText;
        ImageView logoImage,adImage;

        TextView downloadText;

        LinearLayout appLayout;

        public SplashViewHolder(View view) {
            super(view);
            // screenWidth is an adapter field, refreshed from the current display metrics by every
            // new holder.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            cardLayout = (FrameLayout) view
                    .findViewById(R.id.cv_main);
            // Cards here are a quarter of the screen width by integer division, e.g. 1080 px gives
            // 270, narrower than the exit list's thirds.
            cardLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 4, FrameLayout.LayoutParams.WRAP_CONTENT));

            secondaryCard = (FrameLayout) view
                    .findViewById(R.id.cv_main2);

            nameText = (TextView) view
                    .findViewById(R.id.txtName);
            nameText.setTypeface(AppConfig.getAppTypeface(context));
            // Selecting the text lets a marquee ellipsize, if the layout sets one, scroll a long
            // name.
            nameText.setSelected(true);



            adImage = (ImageView) view
                    .findViewById(R.id.ads);
            downloadText = (TextView) view
                    .findViewById(R.id.app_download);
            logoImage = (ImageView) view
                    .findViewById(R.id.imgLogo);
            appLayout = (LinearLayout) view.findViewById(R.id.cvApp);
            appLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Reading getAdapterPosition at tap time picks the entry now bound to this
                        // holder, since holders are reused across positions.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getStoreUrl())));

                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        // Reached when no installed activity can handle the store URL.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }


                }
            });


        }


    }
}
