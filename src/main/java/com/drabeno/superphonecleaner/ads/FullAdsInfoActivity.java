/*
 * Plain activity that shows the "_header" and "_footer" strings from its launching intent in two
 * text views, and closes when the complete view is clicked.
 */
package com.drabeno.superphonecleaner.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

public class FullAdsInfoActivity extends Activity {
    private TextView headerView;
    private TextView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adinfocampaign);

        headerView = findViewById(R.id.tv1);
        footerView = findViewById(R.id.tv2);

        Intent intent = getIntent();

        // getStringExtra returns null for a missing extra, and TextView.setText treats null as
        // empty text, so an absent value leaves the view blank.
        String header = intent.getStringExtra("_header");
        String footer = intent.getStringExtra("_footer");

        headerView.setText(header);
        footerView.setText(footer);

        // Finishing sets no result, so the caller receives the default result.
        findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullAdsInfoActivity.this.finish();
            }
        });
    }
}
