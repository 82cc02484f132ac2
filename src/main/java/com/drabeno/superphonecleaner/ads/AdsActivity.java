/*
 * Hosts an ad container. AdsViewWrapper fills the container, and when it calls back with
 * onLoadFinished the progress indicator is removed from the layout.
 */
package com.drabeno.superphonecleaner.ads;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drabeno.superphonecleaner.R;

public class AdsActivity extends AppCompatActivity {
    AdsViewWrapper adsLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        adsLoader = new AdsViewWrapper(this);
        adsLoader.show((ViewGroup) findViewById(R.id.ads_container), new AdsViewWrapper.AdsLoadCallback() {
            @Override
            public void onLoadFinished() {
                View view = AdsActivity.this.findViewById(R.id.adsProgress);
                // The progress view is looked up when the callback runs and is skipped if the
                // layout has no adsProgress view.
                if (null != view) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
