/*
 * Stand-in for the PIN keypad library, which no registry here serves: a small working replacement
 * written from this app's calls. A keypad of the ten digits and a delete key; each press grows or
 * shrinks the PIN, and reaching the set length hands the PIN on and clears the entry.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain LinearLayout of Button rows here; the library's PinLockView extends RecyclerView and
 * draws its keys through an adapter.
 */
public class PinLockView extends LinearLayout {
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "Del"}};

    private final List<Button> keys = new ArrayList<Button>();
    private String pin = "";
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (final String label : row) {
                Button key = new Button(context);
                key.setText(label);
                if (label.isEmpty()) {
                    key.setVisibility(INVISIBLE);
                }
                key.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        press(label);
                    }
                });
                keys.add(key);
                line.addView(key);
            }
            addView(line);
        }
    }

    private void press(String label) {
        // Only a click deletes here; the library also clears the whole entry on a long press of
        // its delete key.
        if ("Del".equals(label)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin = pin + label;
        }
        String entered = pin;
        if (entered.length() == pinLength) {
            pin = "";
        }
        showDots();
        if (listener == null) {
            return;
        }
        if (entered.isEmpty()) {
            listener.onEmpty();
        } else if (entered.length() == pinLength) {
            listener.onComplete(entered);
        } else {
            listener.onPinChange(entered.length(), entered);
        }
    }

    private void showDots() {
        if (indicatorDots != null) {
            indicatorDots.show(pin.length(), pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        showDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showDots();
    }

    public void setTextColor(int color) {
        for (Button key : keys) {
            key.setTextColor(color);
        }
    }
}
