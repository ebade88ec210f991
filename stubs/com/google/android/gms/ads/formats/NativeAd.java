// Stand-in for the Google Mobile Ads SDK's native ad base type; no instance is ever made here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        /** The image as a drawable. */
        public abstract Drawable a();
    }
}
