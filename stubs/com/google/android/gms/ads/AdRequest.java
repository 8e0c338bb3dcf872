/*
 * Plain stand-in for the ad service, which is not rebuilt here: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Builds an empty request; the library's Builder also sets keywords and extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
