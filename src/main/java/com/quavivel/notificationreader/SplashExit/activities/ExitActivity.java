/*
 * Exit screen with a three-column grid of apps, an exit prompt, a rate dialog and a thanks dialog
 * holding a native ad. onResume registers a NetworkChangeReceiver whose callback,
 * onConnectionChanged, either fetches the exit app list through AppLinkFetcher (delivered to
 * onAppListLoaded) or falls back to the JSON cached under "exit_json". Both paths store the list
 * in AppConfig.splashItems and pass it to showApps, which shows the exit prompt when the list is
 * empty. Yes opens the thanks dialog, whose done button finishes with RESULT_OK; No finishes at
 * once.
 */
package com.quavivel.notificationreader.SplashExit.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import link.AppLinkFetcher;
import app.info.AppInfo;
import app.ui.ExitListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quavivel.notificationreader.R;
import com.quavivel.notificationreader.SplashExit.Receiver.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener,AppLinkFetcher.AppLinkListener {

    private RecyclerView appList;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Both are built in code: thanksDialog in onCreate, rateDialog only while the app is not yet
     * rated.
     */
    private Dialog thanksDialog, rateDialog;
    /**
     * Fallback picture in the thanks dialog; the ad callbacks hide it on load and show it on
     * failure.
     */
    private ImageView thanksImage;
    private ImageView yesButton, moreAppsButton, noButton;
    private ExitListAdapter adapter;
    /**
     * Exit prompt, revealed by showApps for an empty list, by onBackPressed, or when no cache
     * exists while offline.
     */
    private FrameLayout exitDialogLayout;
    private SharedPreferences prefs;
    /**
     * Created in onCreate, before onResume can deliver a connectivity callback that uses it.
     */
    private AppLinkFetcher appLinkFetcher;

    /**
     * Requests one native ad for the unit id in R.string.admob_native and shows it in container;
     * thanksImage must already be set, which showThanksDialog does before calling this.
     */
    private void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);
                populateAdView(nativeAd, adView);
                // Clears the container so a later load replaces the earlier ad rather than
                // stacking on it.
                container.removeAllViews();
                container.addView(adView);
                thanksImage.setVisibility(View.GONE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
            @Override
            public void a() {
                super.a();
                thanksImage.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the thanks picture takes the ad's place.
                thanksImage.setVisibility(View.VISIBLE);
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Copies ad fields into the inflated layout's views and registers each view with adView;
     * setNativeAd comes last, after every asset view is registered.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.j();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // When vc.b() is true the MediaView is kept and the still image hidden; otherwise the
        // first entry of nativeAd.b() fills the image view and the MediaView is hidden.
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.b();
            mainImageView.setImageDrawable(images.get(0).a());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());
        // A missing icon is GONE, freeing its space, while a missing price, store, rating or
        // advertiser is INVISIBLE so the layout keeps its room.
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }
        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }
        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the list; AppConfig.backgroundIndex is static, so its 0, 1, 2 cycle continues across
     * calls.
     */
    private void showApps(ArrayList<AppInfo> configList) {
        appList.setVisibility(View.VISIBLE);
        // An empty list also reveals the exit prompt with a slide-in animation.
        if (configList.size() <= 0) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
        // backgroundIds is rebuilt with one id per app. Four apps starting at index 0 give bg_1,
        // bg_2, bg_3, bg_1 and leave the index at 1, so the next call starts with bg_2.
        AppConfig.backgroundIds.clear();
        for (int i = 0; i < configList.size(); i++) {
            if (AppConfig.backgroundIndex == 0) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_1);
                AppConfig.backgroundIndex = 1;
            } else if (AppConfig.backgroundIndex == 1) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_2);
                AppConfig.backgroundIndex = 2;
            } else if (AppConfig.backgroundIndex == 2) {
                AppConfig.backgroundIds.add(R.mipmap.applist1_bg_3);
                AppConfig.backgroundIndex = 0;
            }
        }
        adapter = new ExitListAdapter(this, configList);
        appList.setAdapter(adapter);
    }

    @Override
    public void onAppListLoaded(ArrayList<AppInfo> items, boolean isExit) {
        // Only the exit list is used; a splash result, with isExit false, is ignored. A null list
        // becomes empty, which opens the exit prompt in showApps.
        if (isExit) {
            AppConfig.splashItems = items == null ? new ArrayList<AppInfo>() : items;
            showApps(AppConfig.splashItems);
        }
    }

    /**
     * Called by NetworkChangeReceiver. Online, any list already held is shown at once and then the
     * full exit list is requested; offline, the cached JSON is used instead.
     */
    public void onConnectionChanged() {
        if (AppConfig.isOnline(this)) {
            if (AppConfig.splashItems.size() > 0) {
                showApps(AppConfig.splashItems);
            }
            fetchAppLinks(true);
        } else {
            loadCachedAppData();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes the activity; it only reveals the exit prompt
        // if it is hidden.
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Yes opens the thanks dialog; the activity ends only from that dialog's done button.
            case R.id.txtYes:
                thanksDialog.show();
                break;
            case R.id.txtMoreApps:
                if (AppConfig.isOnline(this)) {
                    openPlayStore();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtNo:
                // No finishes right away without setting a result.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        appLinkFetcher = new AppLinkFetcher();

        initViews();
        // The rate dialog appears 500 ms after creation, and only if the app is not yet rated.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showRateDialog();
            }
        }, 500);
        // Built now, though shown only on Yes, so the ad can start loading early.
        showThanksDialog();
    }

    /**
     * Only true is passed here; false would request the splash list, which onAppListLoaded
     * ignores.
     */
    private void fetchAppLinks(boolean isFullApplist) {
        if (isFullApplist) {
            appLinkFetcher.loadAppLinks(this, "/app_link/sample_studio_exit/", true);
        } else {
            appLinkFetcher.loadAppLinks(this, "/app_link/sample_studio_splash/", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: each resume registers a new receiver holding this activity, and
        // each pause unregisters it.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void showRateDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "isRated" becomes true only from the rate-now button; closing the dialog leaves it
        // false, so the dialog shows again next time.
        Boolean rated = prefs.getBoolean("isRated", false);
        if (!rated) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            // Not cancelable, so Back does not close it; only its two buttons do.
            rateDialog.setCancelable(false);
            ImageView no = rateDialog.findViewById(R.id.rate_close);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDialog.dismiss();
                }
            });
            ImageView yes = rateDialog.findViewById(R.id.rate_now);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    openUrl("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });
            rateDialog.show();
        }
    }

    private void initViews() {
        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        appList.setLayoutManager(mLayoutManager);
        exitDialogLayout = findViewById(R.id.exit_dialog);
        exitDialogLayout.setSelected(true);
        yesButton = findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        moreAppsButton = findViewById(R.id.txtMoreApps);
        moreAppsButton.setOnClickListener(this);
        noButton = findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the list from the JSON saved under "exit_json". With no cache the exit prompt is
     * shown; with "status" false nothing changes.
     */
    private void loadCachedAppData() {
        String jsonString = AppConfig.loadString(this, "exit_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                boolean isStatus = jsonObject.getBoolean("status");
                if (isStatus) {
                    // Links are overwritten only when non-empty, so earlier values survive a blank
                    // field.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        AppConfig.accountLink = jsonObject.optString("ac_link");
                    }
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                    }
                    JSONArray appArray = jsonObject.getJSONArray("data");
                    // An empty "data" array still calls showApps, which then shows the exit
                    // prompt.
                    if (appArray.length() != 0) {
                        AppConfig.splashItems = appLinkFetcher.parseApps(appArray);
                        showApps(AppConfig.splashItems);
                    } else {
                        AppConfig.splashItems = new ArrayList<>();
                        showApps(AppConfig.splashItems);
                    }
                }
            } catch (JSONException e) {
                // A missing "status" or "data" key or malformed JSON lands here; it is logged and
                // nothing is shown.
                e.printStackTrace();
            }
        } else {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
    }

    /**
     * AppConfig.accountLink holds the "ac_link" value used as a URI. When it is null or empty, the
     * tap does nothing.
     */
    private void openPlayStore() {
        try {
            if ((AppConfig.accountLink == null) || (AppConfig.accountLink.equals(""))) {
                return;
            }
            Uri uri = Uri.parse(AppConfig.accountLink);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            // Raised when no activity can open the URI.
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void showThanksDialog() {
        thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Scale factors are 1.0, so the dialog spans the full display in pixels.
        double heightpercentage = (height * 1.0);
        double widthpercentage = (width * 1.0);
        // Cancelable, yet the key listener below swallows Back and outside taps are ignored, so
        // only the exit button closes it.
        thanksDialog.setCancelable(true);
        thanksDialog.setCanceledOnTouchOutside(false);
        thanksDialog.getWindow().setLayout((int) widthpercentage, (int) heightpercentage);
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String blackText = "Please press done to close.";
        SpannableString redSpannable = new SpannableString(blackText);
        // The span from 13 to 17, end exclusive, covers "done" in red.
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        builder.append(redSpannable);
        thanksImage = thanksDialog.findViewById(R.id.thanks);
        ImageView exitApp = thanksDialog.findViewById(R.id.tvExit);
        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanksDialog.dismiss();
                // Reports RESULT_OK to a caller that started this activity for a result, then
                // finishes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        LinearLayout adContainer = thanksDialog.findViewById(R.id.native_ad_container);
        loadNativeAd(adContainer);
        thanksDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes Back; other keys are handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens url with ACTION_VIEW; if no app can handle it, a toast is shown.
     */
    public void openUrl(String url){
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
