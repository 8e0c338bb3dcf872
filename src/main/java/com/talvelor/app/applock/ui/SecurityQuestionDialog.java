/*
 * Shows a dialog that asks for a security question chosen from a spinner and an answer typed in a
 * text field. In "first" mode, it saves both answers to the shared "AppConfig" preferences and
 * marks the dialog as done by setting "isDialog" to false. In any other mode, it checks the
 * entries against the saved pair. On a match, it clears "isLogin" and "PIN" and reopens PINScreen
 * so a new PIN can be set. The spinner's selection listener keeps selectedQuestion current, and
 * the static accessors let the anonymous click listeners reach private members.
 */
package com.talvelor.app.applock.ui;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvelor.app.applock.R;

public final class SecurityQuestionDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private String tag = "CustomSecurityQues";
    private String mode;
    private Spinner questionSpinner;
    private Button submitButton;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Updated only by onItemSelected, and saveAnswer stores it as "Ques". Reset mode reads the
     * spinner directly instead of using this field.
     */
    private String selectedQuestion;
    private SharedPreferences prefs;
    private EditText answerField;

    /**
     * Gives the anonymous submit listeners access to the private answer field.
     */
    public static final EditText getAnswerField(SecurityQuestionDialog dialog) {
        return dialog.answerField;
    }

    private final void openPinScreen() {
        Intent intent = new Intent(this.getContext(), PINScreen.class);
        // CLEAR_TOP removes any activities above an existing PINScreen in the task. The screen
        // then runs with the cleared "isLogin" and shows the set-PIN prompt.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ContextCompat.startActivity(this.getContext(), intent, null);
    }

    /**
     * Writes "Ques", "Ans" and "isDialog"=false in one commit, so a saved answer and the flag that
     * hides this dialog are never stored apart.
     */
    private final void saveAnswer() {
        SharedPreferences preferences = this.prefs;
        if (preferences == null) {
            Intrinsics.throwNpe();
        }

        SharedPreferences.Editor prefsEditor = preferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(prefsEditor, "mSharedPref!!.edit()");
        prefsEditor.putString("Ques", this.selectedQuestion);
        EditText answer = this.answerField;
        if (answer == null) {
            Intrinsics.throwNpe();
        }

        prefsEditor.putString("Ans", answer.getText().toString());
        prefsEditor.putBoolean("isDialog", false);
        prefsEditor.commit();
    }

    public static final void saveAnswerFor(SecurityQuestionDialog dialog) {
        dialog.saveAnswer();
    }

    public static final SharedPreferences getPrefs(SecurityQuestionDialog dialog) {
        return dialog.prefs;
    }

    public static final Spinner getQuestionSpinner(SecurityQuestionDialog dialog) {
        return dialog.questionSpinner;
    }

    public static final void openPinScreenFor(SecurityQuestionDialog dialog) {
        dialog.openPinScreen();
    }

    /**
     * The mode is only stored here and is read in onCreate to choose the submit behaviour.
     */
    public SecurityQuestionDialog(Context context, String mode) {
        super(context);
        this.mode = mode;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.security_ques);
        this.questionSpinner = this.findViewById(R.id.question);
        this.answerField = this.findViewById(R.id.answer);
        this.submitButton = this.findViewById(R.id.submit);
        // The question list comes from the R.array.questions resource. Reset mode compares the
        // saved question against these same strings.
        this.adapter = ArrayAdapter.createFromResource(this.getContext(), R.array.questions, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> questionAdapter = this.adapter;
        if (questionAdapter == null) {
            Intrinsics.throwNpe();
        }

        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = this.questionSpinner;
        if (spinner == null) {
            Intrinsics.throwNpe();
        }

        spinner.setAdapter(this.adapter);
        spinner = this.questionSpinner;
        if (spinner == null) {
            Intrinsics.throwNpe();
        }

        spinner.setOnItemSelectedListener(this);

        // Preferences are loaded before either submit listener can run, since both listeners read
        // them.
        prefs = this.getContext().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

        // First mode cannot be cancelled, so the user cannot back out of setup without saving an
        // answer.
        if ("first".equals(this.mode)) {
            this.setCancelable(false);
            Button button = this.submitButton;
            if (button == null) {
                Intrinsics.throwNpe();
            }

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText answer = SecurityQuestionDialog.getAnswerField(SecurityQuestionDialog.this);
                    if (answer == null) {
                        Intrinsics.throwNpe();
                    }

                    // An empty answer is rejected with a toast, and the dialog stays open.
                    if ("".equals(answer.getText().toString())) {
                        Toast.makeText(SecurityQuestionDialog.this.getContext(), "Answer can't be blank!!", Toast.LENGTH_SHORT).show();
                    } else {
                        SecurityQuestionDialog.saveAnswerFor(SecurityQuestionDialog.this);
                        SecurityQuestionDialog.this.dismiss();
                    }

                }
            });
        } else {
            // A reset check can be cancelled. In that case nothing is changed and the PIN screen
            // stays as it was.
            this.setCancelable(true);
            Button button = this.submitButton;
            if (button == null) {
                Intrinsics.throwNpe();
            }

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences preferences = SecurityQuestionDialog.getPrefs(SecurityQuestionDialog.this);
                    if (preferences == null) {
                        Intrinsics.throwNpe();
                    }

                    // If no answer was ever saved, the stored answer reads as the empty string.
                    String oldAnswer = preferences.getString("Ans", "");
                    EditText answer = SecurityQuestionDialog.getAnswerField(SecurityQuestionDialog.this);
                    if (answer == null) {
                        Intrinsics.throwNpe();
                    }

                    // The comparison is exact and case-sensitive. The answer is checked before the
                    // question, so a wrong answer reports only the answer mismatch.
                    if (!oldAnswer.equals(answer.getText().toString())) {
                        Toast.makeText(SecurityQuestionDialog.this.getContext(), "Answer doesn't match!!", Toast.LENGTH_SHORT).show();
                    } else {
                        preferences = SecurityQuestionDialog.getPrefs(SecurityQuestionDialog.this);
                        if (preferences == null) {
                            Intrinsics.throwNpe();
                        }

                        String oldQues = preferences.getString("Ques", "");
                        Spinner spinner = SecurityQuestionDialog.getQuestionSpinner(SecurityQuestionDialog.this);
                        if (spinner == null) {
                            Intrinsics.throwNpe();
                        }

                        // The spinner's current item is compared with the saved "Ques" text. It
                        // has to be the same entry chosen at setup.
                        if (!oldQues.equals(spinner.getSelectedItem().toString())) {
                            Toast.makeText(SecurityQuestionDialog.this.getContext(), "Question doesn't match!!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed before the stored PIN is cleared. The commit
                            // still completes because it runs synchronously in this same click
                            // handler.
                            SecurityQuestionDialog.this.dismiss();
                            preferences = SecurityQuestionDialog.getPrefs(SecurityQuestionDialog.this);
                            if (preferences == null) {
                                Intrinsics.throwNpe();
                            }

                            SharedPreferences.Editor prefsEditor = preferences.edit();
                            Intrinsics.checkExpressionValueIsNotNull(prefsEditor, "mSharedPref!!.edit()");
                            // With "isLogin" false and "PIN" empty, the next completed entry on
                            // PINScreen takes the branch that stores a new PIN.
                            prefsEditor.putBoolean("isLogin", false);
                            prefsEditor.putString("PIN", "");
                            prefsEditor.commit();
                            SecurityQuestionDialog.openPinScreenFor(SecurityQuestionDialog.this);
                        }
                    }

                }
            });
        }

    }

    // Clicks are handled by the listeners set on the submit button.
    public void onClick(View v) {
    }

    /**
     * Keeps selectedQuestion in step with the spinner, using the item's string form.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            Intrinsics.throwNpe();
        }

        this.selectedQuestion = parent.getItemAtPosition(position).toString();
    }

    public void onNothingSelected(AdapterView<?> parent) {
        Spinner spinner = this.questionSpinner;
        if (spinner == null) {
            Intrinsics.throwNpe();
        }

        // When the spinner reports no selection, it is forced back to position 2, which requires
        // the question list to have at least three entries.
        spinner.setSelection(2);
    }
}
