/*
 * Shows a full-screen four-digit PIN pad and keeps its state in the "AppConfig" SharedPreferences
 * under the keys "isLogin", "PIN" and "isDialog". In onCreate, it first opens the security
 * question dialog if none has been saved. It then shows either the set-PIN or the enter-PIN
 * prompt, depending on "isLogin". On a completed PIN, it either checks the entry against the
 * stored PIN or stores it as the new one. The reset button opens SecurityQuestionDialog in "reset"
 * mode. That dialog may clear the stored PIN and reopen this screen. The static helpers let the
 * anonymous listeners reach private methods.
 */
package com.talvelor.app.applock.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.talvelor.app.applock.R;

import kotlin.jvm.internal.Intrinsics;

public final class PINScreen extends AppCompatActivity {
    private String tag = "PINScreen";
    private boolean loggedIn;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView profileName;

    /**
     * Lets the reset button's anonymous listener call the private showSecurityDialog.
     */
    public static final void showSecurityDialogFor(PINScreen screen, String mode) {
        screen.showSecurityDialog(mode);
    }

    /**
     * The mode string is passed through unchanged. SecurityQuestionDialog treats "first" as the
     * required setup and anything else as a reset check.
     */
    private final void showSecurityDialog(String mode) {
        new SecurityQuestionDialog(this, mode).show();
    }

    public static final boolean isQuestionDialogEnabledFor(PINScreen screen) {
        return screen.isQuestionDialogEnabled();
    }

    // True until the security question has been saved once.
    private final boolean isQuestionDialogEnabled() {
        SharedPreferences prefs = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(prefs, "getSharedPreferences(\"Ap\u2026ig\",Context.MODE_PRIVATE)");
        // The default is true, so on a fresh install with no "isDialog" key the question dialog is
        // shown. SecurityQuestionDialog writes false once an answer is saved.
        return prefs.getBoolean("isDialog", true);
    }

    // Back is disabled so the lock screen cannot be dismissed without the PIN.
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the call fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_sample);
        this.pinLockView = this.findViewById(R.id.pin_lock_view);
        this.indicatorDots = this.findViewById(R.id.indicator_dots);
        this.profileName = this.findViewById(R.id.profile_name);
        this.resetView = this.findViewById(R.id.reset);

        // The dialog is shown before the PIN pad is wired up. In "first" mode it cannot be
        // cancelled, so a question has to be saved before the PIN pad can be used.
        if (this.isQuestionDialogEnabled()) {
            this.showSecurityDialog("first");
        }

        final SharedPreferences prefs = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

        // A missing "isLogin" key reads as false, which means no PIN has been set yet.
        this.loggedIn = prefs.getBoolean("isLogin", false);

        // If no PIN is set, the prompt asks for a new one and the reset button is hidden, since
        // there is nothing to reset. Otherwise the button is shown.
        if (!this.loggedIn) {
            TextView nameView = this.profileName;
            if (nameView == null) {
                Intrinsics.throwNpe();
            }

            nameView.setText("Enter 4 digit PIN and remember it for future :");


            TextView reset = this.resetView;
            if (reset == null) {
                Intrinsics.throwNpe();
            }

            reset.setVisibility(View.GONE);
        } else {
            TextView nameView = this.profileName;
            if (nameView == null) {
                Intrinsics.throwNpe();
            }

            nameView.setText("Enter PIN :");

            TextView reset = this.resetView;
            if (reset == null) {
                Intrinsics.throwNpe();
            }

            reset.setVisibility(View.VISIBLE);
        }


        PinLockView lockView = this.pinLockView;
        if (lockView == null) {
            Intrinsics.throwNpe();
        }

        lockView.attachIndicatorDots(this.indicatorDots);
        TextView resetButton = this.resetView;
        if (resetButton == null) {
            Intrinsics.throwNpe();
        }

        // Reset is only reachable when the button is visible, which means "isLogin" was true when
        // the screen was created.
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PINScreen.showSecurityDialogFor(PINScreen.this, "reset");
            }
        });
        lockView = this.pinLockView;
        if (lockView == null) {
            Intrinsics.throwNpe();
        }

        lockView.setPinLockListener(new PinLockListener() {
            public void onEmpty() {
                Log.d(PINScreen.this.getTag(), "Pin empty");
            }

            // Runs once four digits have been entered, because of the setPinLength(4) call below.
            public void onComplete(String pin) {
                Log.d(PINScreen.this.getTag(), "Pin complete");
                // "isLogin" is read again here instead of trusting the value from onCreate,
                // because a reset in the dialog may have changed it since then.
                PINScreen.this.setLoggedIn(prefs.getBoolean("isLogin", false));
                String oldpin = prefs.getString("PIN", "");
                // Checks the PIN only when a login exists and a PIN is stored. A match closes the
                // screen, and a mismatch shows a toast and leaves the screen open. Every other
                // case falls through to storing the entered digits as the new PIN.
                if (PINScreen.this.isLoggedIn() && !"".equals(oldpin)) {
                    if (prefs.getString("PIN", "").equals(pin)) {
                        PINScreen.this.finish();
                    } else {
                        Toast.makeText(PINScreen.this.getApplicationContext(), "OOPS Incorrect PIN!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedPreferences.Editor sharedPref = prefs.edit();
                    Intrinsics.checkExpressionValueIsNotNull(sharedPref, "sharedPref.edit()");
                    sharedPref.putBoolean("isLogin", true);
                    sharedPref.putString("PIN", pin);
                    // commit() writes synchronously, so the new PIN and "isLogin" are saved before
                    // finish() closes the screen.
                    sharedPref.commit();
                    // This toast appears only when no PIN was stored before and "isDialog" is
                    // still true, meaning no security question has been saved yet.
                    if ("".equals(oldpin) && PINScreen.isQuestionDialogEnabledFor(PINScreen.this)) {
                        Toast.makeText(PINScreen.this.getApplicationContext(), "PIN has been changed!!", Toast.LENGTH_SHORT).show();
                    }

                    PINScreen.this.finish();
                }

            }

            public void onPinChange(int pinLength, String intermediatePin) {
                Log.d(PINScreen.this.getTag(), "Pin changed, new length " + pinLength);
            }
        });
        lockView = this.pinLockView;
        if (lockView == null) {
            Intrinsics.throwNpe();
        }

        // The length here determines when onComplete fires, so it must match the "4 digit" wording
        // of the first-run prompt.
        lockView.setPinLength(4);
        lockView = this.pinLockView;
        if (lockView == null) {
            Intrinsics.throwNpe();
        }

        lockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        IndicatorDots dots = this.indicatorDots;
        if (dots == null) {
            Intrinsics.throwNpe();
        }

        dots.setIndicatorType(2);
    }

    private TextView resetView;

    public final String getTag() {
        return this.tag;
    }

    /**
     * Called from onComplete with the freshly read "isLogin" value, so isLoggedIn() matches stored
     * state during the check.
     */
    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }
}
