/*
 * Shows a full-window popup about the package named in the "_new_package_name" intent extra, with
 * its label, its icon, a banner ad and buttons to scan it, launch it or close the popup. Scan
 * passes the same package name on to ScanPermissionActivity. Scan and close always finish the
 * popup, while launch finishes it only when starting the app succeeds.
 */
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;

import java.io.File;

public class NewAppActivity extends Activity {

    /**
     * Read once from the intent in onCreate and used by the scan and launch listeners.
     */
    private String packageName;
    private TextView nameText, sizeText;
    private ImageView iconView, closeButton;
    private Button scanButton, launchButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newappactivity);

        new AdBannerLoader().preloadAds(NewAppActivity.this);

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout adBannerLayout = findViewById(R.id.adsBannernewapp);
        adBannerLayout.addView(new AdBannerLoader().createPopupBanner(this));

        // init must run before showAppInfo and setupListeners, which use the views it looks up.
        init();

        packageName = getIntent().getStringExtra("_new_package_name");
        showAppInfo(getIntent().getStringExtra("_new_package_name"));
        setupListeners();
    }

    private void setupListeners() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewAppActivity.this,
                        ScanPermissionActivity.class)
                        .putExtra("_new_package_name", packageName));
                finish();
            }
        });
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the package has no launch intent or starting it fails, the exception is
                // swallowed and finish is skipped, so the popup stays open.
                try {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    startActivity(launchIntent);
                    finish();
                } catch (Exception ignored) {
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        nameText = findViewById(R.id.appName);
        sizeText = findViewById(R.id.appSize);
        iconView = findViewById(R.id.appIcon);
        scanButton = findViewById(R.id.btnScan);
        launchButton = findViewById(R.id.btnLaunch);
        closeButton = findViewById(R.id.cross_icon);
    }

    private void showAppInfo(String appPackage) {
        // These start values are kept if the lookup fails, and a null name and icon leave the text
        // and the image empty.
        String appName = null;
        Drawable icon = null;
        int packageSize = 0;
        PackageManager pm = getPackageManager();
        try {
            // Throws PackageManager.NameNotFoundException for a package that is not installed,
            // which ends in the catch below before any field is read.
            ApplicationInfo appInfo = pm.getApplicationInfo(appPackage, 0);
            if (appInfo != null) {
                appName = (String) pm.getApplicationLabel(appInfo);
            } else {
                appName = "???";
            }
            File apkFile = new File(appInfo.publicSourceDir);
            // Byte length of the APK at publicSourceDir; it is only written to the log.
            packageSize = (int) apkFile.length();
            Log.d("This is Check", "Size: " + packageSize + " Byte\n");
            icon = getPackageManager().getApplicationIcon(appPackage);


        } catch (Exception exception) {
            System.out.println("here is the NewAppActivity exception " + exception);
        }
        nameText.setText(appName);
        iconView.setImageDrawable(icon);
    }

}
