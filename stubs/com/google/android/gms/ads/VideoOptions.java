// Stand-in for the Google Mobile Ads SDK's video options: carries nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    public static final class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
