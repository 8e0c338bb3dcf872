/*
 * Robolectric tests of PINScreen and SecurityQuestionDialog, driven through their views and
 * checked through the AppConfig preferences, which hold the PIN, the isLogin and isDialog flags,
 * the chosen question and its answer. type presses keypad buttons by their digit text, and answer
 * fills and submits the dialog, idling the main looper so the spinner's selection is delivered.
 * The tests cover the first PIN set after launch, unlocking with a wrong and then a right PIN, the
 * one-time security question on first run, and a reset that clears the PIN and reopens the screen
 * to take a new one.
 */
package com.talvelor.app.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvelor.app.applock.Device;
import com.talvelor.app.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first PIN, unlocking, the security question and resetting the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {
    private final SharedPreferences config =
            Device.context().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    /**
     * setPin stores questions[0], so index 1 serves as the wrong question in the reset test.
     */
    private final String[] questions = Device.context().getResources().getStringArray(R.array.questions);

    private static PINScreen open(Intent intent) {
        return Robolectric.buildActivity(PINScreen.class, intent).setup().get();
    }

    private static PINScreen open() {
        return open(new Intent(Device.context(), PINScreen.class));
    }

    /**
     * Each digit clicks every Button in the keypad whose text equals it; a character with no
     * matching key clicks nothing.
     */
    private static void type(PINScreen screen, String digits) {
        View keypad = screen.findViewById(R.id.pin_lock_view);
        for (char digit : digits.toCharArray()) {
            for (Button key : Device.find(keypad, Button.class)) {
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    private static String prompt(PINScreen screen) {
        return ((TextView) screen.findViewById(R.id.profile_name)).getText().toString();
    }

    /**
     * Writes the state of a finished first run, with the PIN set, login done, the question dialog
     * no longer due, and question 0 answered Rex, so opening the screen goes straight to
     * unlocking.
     */
    private void setPin(String pin) {
        config.edit().putString("PIN", pin).putBoolean("isLogin", true).putBoolean("isDialog", false)
                .putString("Ques", questions[0]).putString("Ans", "Rex").commit();
    }

    private static void answer(SecurityQuestionDialog dialog, int question, String answer) {
        ((Spinner) dialog.findViewById(R.id.question)).setSelection(question);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.answer)).setText(answer);
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void firstPinIsStoredAndClosesTheScreen() throws Exception {
        // With no PIN stored, launching must start the PIN screen for a result with request code
        // 100, and the test opens that same intent.
        ShadowActivity main = shadowOf(Device.launch().get());
        ShadowActivity.IntentForResult started = main.getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        PINScreen screen = open(started.intent);

        assertEquals("Enter 4 digit PIN and remember it for future :", prompt(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.reset).getVisibility());
        // Back is refused while no PIN exists, so the screen keeps running.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // The fourth digit completes the entry; it must be stored, isLogin set and the screen
        // finished.
        type(screen, "1234");
        assertEquals("1234", config.getString("PIN", ""));
        assertTrue(config.getBoolean("isLogin", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightPinUnlocksAndWrongPinLetsTryAgain() {
        setPin("1234");
        PINScreen screen = open();
        assertEquals("Enter PIN :", prompt(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reset).getVisibility());
        // isDialog is false, so no question dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong PIN only shows a toast; the keypad has already cleared the entry, so the right
        // PIN can be typed from the start.
        type(screen, "9999");
        assertEquals("OOPS Incorrect PIN!!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals("1234", config.getString("PIN", ""));
    }

    @Test
    public void firstRunAsksTheQuestionOnceAndWillNotBeCancelled() {
        // With empty preferences the first open shows the question dialog, and back leaves it
        // showing.
        open();
        SecurityQuestionDialog dialog = (SecurityQuestionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // A blank answer is refused with a toast and the dialog stays open.
        answer(dialog, 1, "");
        assertEquals("Answer can't be blank!!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        answer(dialog, 1, "Rex");
        assertFalse(dialog.isShowing());
        assertEquals(questions[1], config.getString("Ques", ""));
        assertEquals("Rex", config.getString("Ans", ""));
        assertFalse(config.getBoolean("isDialog", true));

        // isDialog is now false, so this open shows no new dialog and the latest one is still the
        // first.
        open();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetNeedsTheRightAnswerAndQuestionThenTakesANewPin() {
        setPin("1234");
        PINScreen screen = open();
        screen.findViewById(R.id.reset).performClick();
        SecurityQuestionDialog dialog = (SecurityQuestionDialog) ShadowDialog.getLatestDialog();

        // Question 0 with a wrong answer, then the right answer with question 1: each is refused
        // with its own toast and the PIN is kept.
        answer(dialog, 0, "Max");
        assertEquals("Answer doesn't match!!", ShadowToast.getTextOfLatestToast());
        answer(dialog, 1, "Rex");
        assertEquals("Question doesn't match!!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", config.getString("PIN", ""));

        answer(dialog, 0, "Rex");
        assertFalse(dialog.isShowing());
        // The default x shows the key is still present and was set to an empty string rather than
        // removed.
        assertEquals("", config.getString("PIN", "x"));
        assertFalse(config.getBoolean("isLogin", true));

        // The reset starts a fresh PINScreen, which with no PIN asks for a new one.
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(PINScreen.class.getName(), again.getComponent().getClassName());
        PINScreen next = open(again);
        assertEquals("Enter 4 digit PIN and remember it for future :", prompt(next));
        type(next, "5678");
        assertEquals("5678", config.getString("PIN", ""));
        assertTrue(next.isFinishing());
    }
}
