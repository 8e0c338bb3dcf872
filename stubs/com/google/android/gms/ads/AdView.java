/*
 * Plain stand-in for the ad service, which is not rebuilt here: the banner stays empty until
 * loadAd, which shows a solid grey shape where the banner stands.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only paints grey; the library fetches a real ad.
        setBackgroundColor(Color.LTGRAY);
    }
}
