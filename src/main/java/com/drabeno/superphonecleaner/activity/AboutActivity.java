/*
 * Builds the app's About screen: a toolbar with an up arrow that closes the screen, a version line
 * read from the installed package, and five tappable rows. Each row opens an outside page through
 * a view intent, except the feedback row, which hands off to AppLinks. onCreate sets the content
 * view before init() looks up the rows, so the lookups find their views.
 */
package com.drabeno.superphonecleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AppLinks;

import com.drabeno.superphonecleaner.R;

public class AboutActivity extends AppCompatActivity {

    private TextView versionText;
    private RelativeLayout  feedbackLayout,checkUpdateLayout, websiteLayout, likeFacebookLayout, moreAppsLayout;

    /**
     * Link targets for the social, website and developer-page rows; each open helper parses its
     * field again on every tap.
     */
    String facebookUrl = "https://www.facebook.com/SampleAppPage/";
    String websiteUrl = "http://www.sample-site.example";
    String playStoreUrl = "https://play.google.com/store/apps/developer?id=SampleDeveloper";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.about));
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts as null and is replaced only if the lookup of this app's own package succeeds.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionName;

        versionText = (TextView)findViewById(R.id.versionName);
        // Shows the localized "version" label, a space, then versionName, for example "Version
        // 1.2".
        versionText.setText(getResources().getString(R.string.version) + " " + version);

        init();


    }

    /**
     * Binds the five rows by id and gives each one click listener; it must run after
     * setContentView or every lookup returns null.
     */
    private void init(){

        checkUpdateLayout = (RelativeLayout)findViewById(R.id.checkForUpdate);
        feedbackLayout = (RelativeLayout)findViewById(R.id.feedback);
        websiteLayout = (RelativeLayout)findViewById(R.id.website);
        likeFacebookLayout = (RelativeLayout)findViewById(R.id.likeonfb);
        moreAppsLayout = (RelativeLayout)findViewById(R.id.moreappplaystore);

        // The link is built from getPackageName(), so it always opens the listing of whichever
        // package is running.
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppLinks().sendFeedback(AboutActivity.this);

            }
        });

        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite(AboutActivity.this);
            }
        });
        likeFacebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebook(AboutActivity.this);
            }
        });
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(AboutActivity.this);
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home because
        // setDisplayHomeAsUpEnabled(true) was set in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns the superclass result whether or not the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * If starting the view intent for the page link throws, it falls back to a plain intent for
     * the site's home page.
     */
    private void openFacebook(Context context) {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            Uri.parse(facebookUrl);
            facebookIntent.setData(Uri.parse(facebookUrl));
            context.startActivity(facebookIntent);
        } catch (Exception e) {
            // The fallback starts from this activity rather than the passed context; it has no
            // catch, so a second failure propagates.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com")));
        }
    }

    /**
     * Any failure to start the browser intent is caught and ignored, so the tap simply does
     * nothing.
     */
    private void openWebsite(Context context) {
        try {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
            Uri.parse(websiteUrl);
            websiteIntent.setData(Uri.parse(websiteUrl));
            context.startActivity(websiteIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as openWebsite: a failed start is caught and ignored.
     */
    private void openPlayStore(Context context) {
        try {
            Intent playstoreIntent = new Intent(Intent.ACTION_VIEW);
            Uri.parse(playStoreUrl);
            playstoreIntent.setData(Uri.parse(playStoreUrl));
            context.startActivity(playstoreIntent);
        } catch (Exception e) {

        }
    }
}
