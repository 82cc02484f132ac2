/*
 * Shows a full-content prompt screen without a title bar. It adds a bottom banner view from
 * AdBannerLoader, then fills the title, subtitle and icon from the launching intent's "_header",
 * "_footer" and "_is_icon" extras. Text that is empty or equal to "na" hides its view.
 */
package com.drabeno.superphonecleaner.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;

public class AdPromptActivity extends AppCompatActivity {
    private AdBannerLoader bannerLoader;
    private CampaignManager serverClient;

    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adprompt);

        serverClient = CampaignManager.getInstance();
        bannerLoader = new AdBannerLoader();

        bottomLayout = findViewById(R.id.layoutBottom);
        bottomLayout.addView(bannerLoader.getBottomBannerView(this));

        //Show Prompt text
        showPromptText();
    }

    private void showPromptText() {
        Intent intent = this.getIntent();

        // Without extras, all three views keep the state the layout defines.
        if(intent!=null && intent.getExtras()!=null) {
            // A missing header defaults to "". The check below is case-insensitive, so "", "na"
            // and "NA" all collapse the title with GONE.
            String header = intent.getExtras().getString("_header", "");
            String footer = intent.getExtras().getString("_footer", "");
            // A missing flag reads as false. That makes the logo INVISIBLE, so it still takes up
            // space, unlike the hidden text views.
            boolean isIcon = intent.getExtras().getBoolean("_is_icon");

            TextView tvSubTitle = this.findViewById(R.id.tv_subTitle);
            TextView tvTitle = this.findViewById(R.id.tv_title);
            ImageView logo = this.findViewById(R.id.iv_icon);

            if(header.equalsIgnoreCase("") || header.equalsIgnoreCase("na")) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(header);
            }

            if(footer.equalsIgnoreCase("") || footer.equalsIgnoreCase("na")) {
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setText(footer);
            }

            if(isIcon) {
                logo.setVisibility(View.VISIBLE);
            } else {
                logo.setVisibility(View.INVISIBLE);
            }
        }
    }
}
