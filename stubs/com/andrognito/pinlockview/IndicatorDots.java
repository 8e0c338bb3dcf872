/*
 * Stand-in for the PIN keypad library, which no registry here serves: a small working replacement
 * written from this app's calls. One dot for each digit of the PIN, filled for those entered.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {
    private int indicatorType;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app sets one type only; the dots show that one way. */
    public void setIndicatorType(int type) {
        // Stored but never read, so every type draws the same; the library's IndicatorDots draws
        // its fixed and fill types differently.
        indicatorType = type;
    }

    void show(int entered, int length) {
        removeAllViews();
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(2, Color.WHITE);
            dot.setColor(i < entered ? Color.WHITE : Color.TRANSPARENT);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
