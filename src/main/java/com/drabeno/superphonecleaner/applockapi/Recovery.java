/*
 * Shows the stored hint question and checks the typed answer against the stored hint answer; on a
 * match it reveals the saved PIN or pattern in a dialog. The caller's "_nav_type" extra picks the
 * source: "from_pin" reads the PIN through LockStorage, and any other value reads the pattern
 * through LockPreferences. Closing any dialog from this screen also finishes the activity, so one
 * attempt ends the screen whether the answer was right or wrong.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

public class Recovery extends Activity {

    EditText answerField;
    TextView hintQuestionView;
    Button submitButton;
    LockPreferences prefs;
    public static int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = AppSettings.defaultThreshold;
        setContentView(R.layout.recovery);
        hintQuestionView = (TextView) findViewById(R.id.hintquest);
        answerField = (EditText) findViewById(R.id.hintqn);
        // Held as final so the click listener can read the launch extras each time the button is
        // pressed.
        final Intent intent = getIntent();
        System.out.println("printing in extra " + intent.getStringExtra("from_pattern"));
        submitButton = (Button) findViewById(R.id.submit);
        prefs = new LockPreferences(getApplicationContext());
        hintQuestionView.setText("Hint Question: " + prefs.getQuestion());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank answer stops here with a field error, so the stored answer is only
                // compared against non-blank input.
                if (validateAnswer(answerField.getText().toString())) {
                    // The caller must supply "_nav_type"; the match ignores case, so "FROM_PIN"
                    // also selects the PIN path.
                    if (intent.getStringExtra("_nav_type").equalsIgnoreCase("from_pin")) {
                        // The comparison is exact, case-sensitive and untrimmed: a stored "Rex"
                        // does not match "rex" or "Rex ".
                        if (answerField.getText().toString().equals(prefs.getAnswer())) {
                            LockStorage lockStorage = new LockStorage(getApplicationContext());
                            String pin = lockStorage.getPin(getApplicationContext());
                            showDialog("Your Saved Pattern is " + pin, "Password Recovered");
                        } else {
                            showDialog("Please try again, wrong Answer", "");
                        }
                    } else {
                        if (answerField.getText().toString().equals(prefs.getAnswer())) {
                            LockPreferences prefs = new LockPreferences(getApplicationContext());
                            showDialog("Your Saved Pattern is " + prefs.getPattern(), "Password Recovered");
                        } else {
                            showDialog("Please try again, wrong Answer", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Rejects input that is empty after trimming, such as "   ", and marks the answer field with
     * an error; any other text passes.
     */
    public boolean validateAnswer(String string) {
        if (string.trim().equals("") || string == null) {
            answerField.setError("Enter Your Hint Answer");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The OK button dismisses the dialog and then finishes this activity, returning to whatever
     * launched the recovery screen.
     */
    public void showDialog(String message, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("" + title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }
}
