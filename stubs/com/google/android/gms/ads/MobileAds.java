/*
 * Plain stand-in for the ad service, which is not rebuilt here: nothing calls out of the machine.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the library starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
