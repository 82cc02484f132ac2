package com.drabeno.superphonecleaner.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

/**
 * Shows the "_header" and "_footer" intent extras in two text views, and the complete button
 * closes the screen.
 */
public class FullAdsInfoActivity extends Activity {
    private TextView textView1;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adinfocampaign);

        textView1 = findViewById(R.id.tv1);
        textView2 = findViewById(R.id.tv2);

        Intent intent = getIntent();

        // getStringExtra yields null when an extra is absent.
        String header = intent.getStringExtra("_header");
        String footer = intent.getStringExtra("_footer");

        textView1.setText(header);
        textView2.setText(footer);

        findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullAdsInfoActivity.this.finish();
            }
        });
    }
}
