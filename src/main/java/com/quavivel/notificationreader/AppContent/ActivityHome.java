/*
 * Home screen of the notification reader. On creation it makes the system bars transparent, starts
 * a Facebook interstitial behind a short loading dialog, prepares an AdMob interstitial and an
 * AdMob native ad, then wires the buttons and seeds default speech preferences. The bell button,
 * setupViews and onResume keep the IS_SERVICE preference, the serviceEnabled field and the bell
 * icon in step, and start NewService while the flag is set. onResume also checks whether this
 * package holds notification listener access. If it does not and the user has not declined,
 * onResume shows a blocking dialog that leads to the system listener settings.
 */
package com.quavivel.notificationreader.AppContent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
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
import com.quavivel.notificationreader.AppContent.service.NewService;
import com.quavivel.notificationreader.R;

import app.settings.AppSettings;
import app.settings.PrefsHelper;
import tracking.Tracker;
import tracking.TrackerConfig;

public class ActivityHome extends AppCompatActivity {
    Typeface typeface;
    /**
     * Shared Tracker instance, initialised at the end of setupViews with a config built from this
     * activity.
     */
    protected Tracker tracker = Tracker.getInstance();
    ImageView rateButton;
    ImageView toolbarButton;
    /**
     * Cached copy of the IS_SERVICE preference, reloaded in setupViews and onResume; the bell
     * button reads it to decide which way to toggle.
     */
    boolean serviceEnabled;
    /**
     * Read in setupViews together with speechPitch; a stored value of 0 or below there causes 10
     * to be written as the default.
     */
    private int speechSpeed;
    private int speechPitch;
    private ImageView settingButton;
    private ImageView startButton;
    /**
     * Stored phrase texts and language, read in setupViews; an empty stored value makes setupViews
     * save a default.
     */
    private String beforeText;
    private String afterText;
    private String language;
    /**
     * Created in loadFacebookInterstitial, which onCreate calls before anything else that touches
     * it; closed by a 5 s timer, by the ad listener, by a 2 s timer after an error and in
     * onDestroy.
     */
    private ProgressDialog loadingDialog;
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Set when the user taps No in the access dialog, or when onResume finds this package holding
     * listener access. While true, onResume skips the dialog, and the bell button opens the dialog
     * only while this is true. It is a plain field, so a new activity instance starts with false
     * again.
     */
    boolean permissionDeclined = false;
    /**
     * Holds the last dialog built by showNotificationAccessDialog so its isShowing check has
     * something to test.
     */
    private AlertDialog accessDialog;

    /**
     * Below Lollipop nothing changes; from Lollipop on, the window is flagged to draw its own
     * system bar backgrounds, which is what lets the status and navigation bar colours take
     * R.color.transparent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Only builds the ad object with the unit id from resources and attaches the listener; no
     * request is sent here, so onCreate calls requestAdmobInterstitial right after this.
     */
    private void loadAdmobInterstitial(Context activity) {
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        admobInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                // After the base call a new request is sent at once through
                // requestAdmobInterstitial, so the ad object is loading again for the next toolbar
                // click.
                super.c();
                requestAdmobInterstitial();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    /**
     * Builds an AdLoader for the native unit id. When an ad arrives, it inflates the ad layout,
     * fills it through populateNativeAdView and puts it in the container. The failure callback is
     * empty, so on a failed load the container keeps what the layout gave it.
     */
    private void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_med, null);
                populateNativeAdView(unifiedNativeAd, adView);

                // Clearing first leaves the new ad view as the container's only child.
                container.removeAllViews();
                container.addView(adView);
            }
        });
        // Default VideoOptions, wrapped into the NativeAdOptions that the builder receives.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view of the inflated layout with adView and fills the text and image
     * assets from nativeAd. Optional assets that are null are hidden. setNativeAd comes last,
     * after every view has been registered and filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.j();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads go in the media view, the others show their first image.
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // get(0) needs the image list from b() to hold at least one entry.
            NativeAd.Image image = nativeAd.b().get(0);
            mainImageView.setImageDrawable(image.a());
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

        // Optional assets are hidden when the ad does not have them.
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.i() == null) {
            // Price, store, stars and advertiser use INVISIBLE, which keeps their space so the
            // layout does not shift; the icon uses GONE and gives its space up.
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows a "Loading Ads.." dialog and schedules its dismissal after 5000 ms, which caps how
     * long it stays up. It then creates the Facebook interstitial with the unit id from resources,
     * attaches the listener and calls a() on it.
     */
    private void loadFacebookInterstitial() {
        loadingDialog = new ProgressDialog(ActivityHome.this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        final Handler alertHandler = new Handler();
        alertHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        com.facebook.ads.InterstitialAdListener adListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

                // Only when the ad object exists and b() returns true is the dialog closed and c()
                // called; otherwise nothing happens here and the timers still close the dialog.
                if (fbInterstitialAd == null || !fbInterstitialAd.b()) {

                } else {
                    loadingDialog.dismiss();
                    fbInterstitialAd.c();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Logs the two error values, then closes the dialog 2 s later; the 5 s timer set
                // earlier also still runs, and dismissing a dialog that is already closed does
                // nothing.
                Log.i("hr", "onError:n " + adError.a() + " " + adError.b());
                final Handler alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 2000);

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }

            @Override
            public void d(com.facebook.ads.Ad ad) {

            }

            @Override
            public void e(com.facebook.ads.Ad ad) {

            }
        };
        fbInterstitialAd.setAdListener(adListener);

        fbInterstitialAd.a();
    }

    /**
     * Must run after setContentView, since every findViewById here relies on the activity_home
     * layout. It attaches the click handlers, writes defaults for unset preferences, shows
     * IS_SERVICE on the bell icon, loads the font and initialises the tracker.
     */
    private void setupViews() {
        toolbarButton = (ImageView) findViewById(R.id.toolbar_actionbar);
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivityApp.class));
                // ActivityApp is started first; showAdmobInterstitial then does nothing unless the
                // ad object exists and its a() check passes.
                showAdmobInterstitial();
            }
        });
        speechSpeed = PrefsHelper.getInt("SPEACH_SPEED", ActivityHome.this);
        speechPitch = PrefsHelper.getInt("SPEACH_PITCH", ActivityHome.this);

        // Values of 0 or less count as unset, and 10 is written as the default.
        // ActivitySetting.speak turns 10 into a pitch and rate of 1.0. The fields themselves keep
        // the old value.
        if (speechPitch <= 0) {
            PrefsHelper.putInt("SPEACH_PITCH", 10, ActivityHome.this);
        }
        if (speechSpeed <= 0) {
            PrefsHelper.putInt("SPEACH_SPEED", 10, ActivityHome.this);
        }
        startButton = (ImageView) findViewById(R.id.btn_start);
        settingButton = (ImageView) findViewById(R.id.btn_setting);
        rateButton = (ImageView) findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });


        // Restores the bell state from preferences and starts NewService when the flag is set;
        // onResume repeats the same steps when the screen comes back.
        serviceEnabled = PrefsHelper.getBoolean("IS_SERVICE", ActivityHome.this);
        if (serviceEnabled) {
            startService(new Intent(ActivityHome.this, NewService.class));
            startButton.setImageResource(R.drawable.bell_on);
        } else {
            startButton.setImageResource(R.drawable.bell_off);
        }

        language = PrefsHelper.getString("LANGUAGE", getApplicationContext());
        // An empty string counts as unset. English(US) is the name ActivitySetting.speak maps to
        // Locale.US. The field keeps the empty value; only the stored preference changes.
        if (language.equals("")) {
            PrefsHelper.putString("LANGUAGE", "English(US)", getApplicationContext());
        }
        beforeText = PrefsHelper.getString("BEFORE_TEXT", getApplicationContext());
        afterText = PrefsHelper.getString("AFTER_TEXT", getApplicationContext());
        if (beforeText.equals("")) {
            PrefsHelper.putString("BEFORE_TEXT", "notification", getApplicationContext());
        }

        if (afterText.equals("")) {
            PrefsHelper.putString("AFTER_TEXT", "Thank You.", getApplicationContext());
        }

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivitySetting.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When on, the icon flips to off, IS_SERVICE is cleared and the system listener
                // settings open so access can be switched off there. When off, only the icon
                // changes and the dialog opens if the user declined before. IS_SERVICE becomes
                // true later, in onResume, once access is found. serviceEnabled is not changed in
                // this handler; onResume reloads it.
                if (serviceEnabled) {
                    startButton.setImageResource(R.drawable.bell_off);
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    PrefsHelper.putBoolean("IS_SERVICE", false, ActivityHome.this);
                } else {
                    startButton.setImageResource(R.drawable.bell_on);
                    if (permissionDeclined) {
                        showNotificationAccessDialog();
                    }
                }
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The font asset name comes from AppGlobals.fontFileName.
        typeface = Typeface.createFromAsset(getAssets(), AppGlobals.fontFileName);

        tracker.init(TrackerConfig.create(ActivityHome.this));
    }


    /**
     * The dialog is not cancelable, so the user has to choose. No sets permissionDeclined, which
     * stops onResume from showing it again. While one is showing, no second one is opened.
     */
    private void showNotificationAccessDialog() {
        if (accessDialog != null && accessDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ActivityHome.this);
        } else {
            builder = new AlertDialog.Builder(ActivityHome.this);
        }
        accessDialog = builder.setTitle("Alert")
                .setMessage("This App requires Notification Access permission.  \nEnable Notification Access to Start the service.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the listener settings but leaves permissionDeclined false, so
                        // onResume shows the dialog again if access is still missing on return.
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // No only sets the flag; IS_SERVICE and the icon stay as they were.
                        permissionDeclined = true;
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Sends a default AdRequest; skipped while loadAdmobInterstitial has not yet created the ad
     * object.
     */
    private void requestAdmobInterstitial() {
        if (admobInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            admobInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Reached from the toolbar click; with no ad object, or a false a(), that click only opens
     * ActivityApp.
     */
    private void showAdmobInterstitial() {
        if (admobInterstitialAd != null && admobInterstitialAd.a()) {
            admobInterstitialAd.b();
        }
    }

    public void rateApp() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        makeStatusBarTransparent(ActivityHome.this);
        setContentView(R.layout.activity_home);

        loadFacebookInterstitial();
        loadAdmobInterstitial(ActivityHome.this);
        requestAdmobInterstitial();
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until firstTimeKey is stored, the WhatsApp setting is written as "false" on every
        // resume.
        if (!AppSettings.contains(ActivityHome.this, AppSettings.firstTimeKey)) {
            AppSettings.saveString(ActivityHome.this, AppSettings.whatsAppEnabledKey, "false");
        }
        // Below API 18 this check is skipped, so IS_SERVICE keeps whatever the bell button last
        // wrote.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // packages that currently hold notification listener access
            for (String name : NotificationManagerCompat.getEnabledListenerPackages(ActivityHome.this)) {
                if (name.equals(getPackageName())) {
                    // Finding this package means access is granted: IS_SERVICE is forced to true
                    // and the dialog below is skipped. If access was revoked, IS_SERVICE is not
                    // written back as false here.
                    permissionDeclined = true;
                    PrefsHelper.putBoolean("IS_SERVICE", true, ActivityHome.this);
                    startButton.setImageResource(R.drawable.bell_on);
                }
            }
        }


        serviceEnabled = PrefsHelper.getBoolean("IS_SERVICE", ActivityHome.this);
        if (serviceEnabled) {
            startService(new Intent(ActivityHome.this, NewService.class));
            startButton.setImageResource(R.drawable.bell_on);
        } else {
            startButton.setImageResource(R.drawable.bell_off);
        }

        // Reached when access was not found above and the user has not tapped No in this activity
        // instance.
        if (!permissionDeclined) {
            showNotificationAccessDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // loadingDialog was created in onCreate by loadFacebookInterstitial; this closes it if it
        // is still showing when the activity goes away.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
