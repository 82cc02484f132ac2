package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drabeno.superphonecleaner.R;

/**
 * Screen shown at the end of a virus scan; the done button closes it.
 */
public class AntiVirusFinishActivity extends Activity {

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_scan_finish);

        doneButton = (Button)  findViewById(R.id.done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
