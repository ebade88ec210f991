// Stand-in for the Facebook Audience Network SDK's interstitial ad: this build has no ad network,
// so every load answers "no ad".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static final int NO_FILL = 1001;

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        // No ad network: the context and placement id are not needed.
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: always fails with "No fill", reported on the main thread. */
    public void a() {
        final InterstitialAdListener current = listener;
        // With no listener set the call does nothing, where the SDK would still request an ad.
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onError(InterstitialAd.this, new AdError(NO_FILL, "No fill"));
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the ad: there is none, so nothing is shown. */
    public boolean c() {
        return false;
    }
}
