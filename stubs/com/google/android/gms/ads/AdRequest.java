// Stand-in for the Google Mobile Ads SDK's ad request: carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code for "no ad available". */
    static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
