/*
 * Collects a hint question and answer and saves them in LockPreferences, where the recovery screen
 * later reads them. The "key" launch extra picks the mode: "2" opens in edit mode, prefilled with
 * the saved pair, with the hint line image hidden and the button labelled "Save". A missing or
 * non-numeric key leaves mode 1. A banner ad from AdBannerLoader is added to the layout before the
 * form is wired.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;

import app.cyvabex.AdBannerLoader;

public class SetHint extends AppCompatActivity {

    private EditText questionField, answerField;
    private LockPreferences prefs;
    private Button submitButton, skipButton;
    private ImageView hintLineImage;
    /**
     * Static, so its value outlives each instance; onCreate resets it before parsing the extra.
     */
    public static int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hint);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.pass_recovery));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout bannerContainer= (LinearLayout)findViewById(R.id.adsbanner_hint);
        AdBannerLoader adBannerLoader= new AdBannerLoader();
        View bannerView= adBannerLoader.getBannerAd(this);
        bannerContainer.addView(bannerView);
        skipButton = (Button) findViewById(R.id.skip);
        hintLineImage = (ImageView) findViewById(R.id.linehint);
        questionField = (EditText) findViewById(R.id.hintqn);
        answerField = (EditText) findViewById(R.id.hintans);
        submitButton = (Button) findViewById(R.id.submit);
        prefs = new LockPreferences(getApplicationContext());
        // The reset keeps a previous launch's mode 2 from carrying over when the new intent has no
        // usable "key" extra.
        mode = 1;
        try {
            // Any failure here, such as missing extras or text like "abc", is swallowed and leaves
            // mode at 1; the settings screen passes "2".
            mode = Integer.parseInt(getIntent().getExtras().getString("key").toString());
        } catch (Exception e) {
        }
        System.out.println("Current inttent   " + mode);

        // Edit mode shows the currently stored question and answer so the user changes them rather
        // than retyping both.
        if (mode == 2) {
            hintLineImage.setVisibility(View.GONE);
            questionField.setText(prefs.getQuestion());
            answerField.setText(prefs.getAnswer());
            submitButton.setText("Save");
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields need at least three characters: "pet" and "cat" are saved, while
                // "ab" in either field only shows the toast and keeps the screen open.
                if (questionField.getText().toString().length() > 2 && answerField.getText().toString().length() > 2) {
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundedbutton));
                    // Question and answer are written one after another before the screen closes,
                    // so Recovery sees the new pair on its next launch.
                    prefs.setQuestion(questionField.getText().toString());
                    prefs.setAnswer(answerField.getText().toString());
                    finish();
                    if (mode == 1) {
                        finish();

                    }
                } else {
                    Toast.makeText(SetHint.this, "Please Enter Hint Question & Answer", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes the screen without saving anything typed.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
