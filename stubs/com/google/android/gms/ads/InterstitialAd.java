// Stand-in for the Google Mobile Ads SDK's interstitial ad: this build has no ad network,
// so every load answers "no ad".
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        // No ad network: the context is not needed.
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Always fails with "no fill", reported on the main thread, as AdLoader does. */
    public void loadAd(AdRequest request) {
        // The ad unit id goes unused here; the SDK loads an ad for that unit.
        new AdLoader.Builder(null, adUnitId).withAdListener(listener).build().loadAd(request);
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the ad: there is none, so nothing is shown. */
    public void b() {
    }
}
