// Stand-in for the Facebook Audience Network SDK's interstitial listener; only onError is
// ever called in this build.
package com.facebook.ads;

public interface InterstitialAdListener {

    /** The ad loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
