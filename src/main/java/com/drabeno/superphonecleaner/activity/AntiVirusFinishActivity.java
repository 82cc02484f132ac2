package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.antivirus.AppListAdapter;
import com.drabeno.superphonecleaner.antivirus.ScanService;

/**
 * Screen shown at the end of a virus scan: the last scan's results, one row each; the done button
 * closes it.
 */
public class AntiVirusFinishActivity extends Activity {

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_scan_finish);

        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setApps(ScanService.results);
        ((ListView) findViewById(R.id.results)).setAdapter(adapter);
        doneButton = (Button)  findViewById(R.id.done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
