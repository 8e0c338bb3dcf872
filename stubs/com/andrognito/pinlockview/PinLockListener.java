/*
 * Stand-in for the PIN keypad library, which no registry here serves: a small working replacement
 * written from this app's calls. What PinLockView tells about the PIN being typed.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
