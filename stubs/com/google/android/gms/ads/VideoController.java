// Stand-in for the Google Mobile Ads SDK's video controller: there is never any video.
package com.google.android.gms.ads;

public class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Whether the ad has video content: never. */
    public boolean b() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        /** The video ended. */
        public void d() {
        }
    }
}
