/*
 * Shows one installed package's details, read from PackageManager and from its APK file on disk,
 * with an up arrow and a store button. onCreate does all the work once. It resolves the package
 * from the intent extra, fills the views and wires the button. If the package can't be resolved,
 * the activity finishes before any view is filled. The package name is kept in a field so the
 * click listener can build the store link later.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Details of the package named by the "PackageName" extra: icon, label, installed version, APK
 * size and date as the update lists show them, and a button that opens its store page.
 */
public class DownLoadAppDetails extends AppCompatActivity {

    /**
     * Set once in onCreate from the intent, and read again each time the store button is clicked.
     */
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadappdetails);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.software_update));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageName = getIntent().getStringExtra("PackageName");
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The package went away after the list was built.
            finish();
            return;
        }
        // Size and date come from the APK file itself; File.length and File.lastModified give 0
        // when the path can't be read, and the texts then show that 0.
        File apk = new File(info.applicationInfo.publicSourceDir);

        ((ImageView) findViewById(R.id.detailsIcon)).setImageDrawable(pm.getApplicationIcon(info.applicationInfo));
        ((TextView) findViewById(R.id.detailsName)).setText(pm.getApplicationLabel(info.applicationInfo));
        ((TextView) findViewById(R.id.detailsVersion)).setText(getString(R.string.details_version, info.versionName));
        ((TextView) findViewById(R.id.detailsSize)).setText(getString(R.string.details_size, DownloadedAppsFragment.formatSize(apk.length())));
        ((TextView) findViewById(R.id.detailsDate)).setText(getString(R.string.details_date,
                new SimpleDateFormat("dd/MM/yyyy").format(new Date(apk.lastModified()))));

        Button storeButton = (Button) findViewById(R.id.detailsStore);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW on an https link, so whichever installed app handles such links
                // opens the page.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen, yet the item still goes to the superclass, and that call's
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
