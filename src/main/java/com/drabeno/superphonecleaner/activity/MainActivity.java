/*
 * Runs the app's main screen: a three-page ViewPager tied to a bottom navigation bar, with page 1
 * as home. onCreate checks the storage permission and starts the background services at once if it
 * is already granted; otherwise onRequestPermissionsResult starts them after the request. onCreate
 * also creates a launcher shortcut once, starts an app scan task, counts launches and shows ads.
 * The page listener and the bottom bar keep each other in step, and the back key returns to page 1
 * before it offers the exit dialog there.
 */
package com.drabeno.superphonecleaner.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import app.cyvabex.AdBannerLoader;
import app.ads.AppLinks;
import app.config.ads.AdPlacements;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.adapter.TabPagerAdapter;
import com.drabeno.superphonecleaner.applockapi.LockPreferences;
import com.drabeno.superphonecleaner.applockapi.Lockservice;
import com.drabeno.superphonecleaner.applockapi.LockStorage;
import com.drabeno.superphonecleaner.applockapi.OnOffService;
import com.drabeno.superphonecleaner.notification.NotificationHelper;
import com.drabeno.superphonecleaner.notification.NotificationService;
import com.drabeno.superphonecleaner.notification.NotificationSettings;
import com.drabeno.superphonecleaner.notification.ReceiverService;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.service.SleepingIntentService;
import com.drabeno.superphonecleaner.sleepingapp.BoosterService;
import com.drabeno.superphonecleaner.tool.HomeFragment;

import weltabex.appsbackup.AppScanTask;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    boolean startupChecked = false;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * The bottom-bar item that the page listener checked last; it is null until the first page
     * change.
     */
    private MenuItem previousMenuItem;
    private BottomNavigationView bottomNavigation;
    private LockStorage dataHandler;

    private LockPreferences appLockManager;
    private NotificationHelper notificationHelper;
    private NotificationSettings notificationSettings;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, which is where saved fragments are restored.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested with
        // the same code onRequestPermissionsResult matches. If the permission is already granted,
        // no request is made, and the services the result handler starts are started here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x000000ab);
        } else {
            // Android 8.0 (API 26) and later limit services started from the background, so on
            // those versions each service is started with startForegroundService. That list also
            // includes ReceiverService, which the older path does not start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundServices();
            } else {
                startServices();
            }
            // Started with a plain startService call on every API level.
            startService(new Intent(this, SleepingIntentService.class));
        }

        dataHandler = new LockStorage(this);
        System.out.println("here is the datahandler ");
        appLockManager = new LockPreferences(this);
        // A one-time flag in the "APP_PREFERENCE" file, so the shortcut broadcast goes out only on
        // the first launch after install or a data clear. commit writes synchronously, so the flag
        // is stored before onCreate continues.
        if (!getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE).getBoolean("IS_ICON_CREATED", false))
        {
            createShortcut();
            getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE).edit().putBoolean("IS_ICON_CREATED", true).commit();
        }
        setupToolbar(savedInstanceState);

        notificationSettings= new NotificationSettings();
        notificationHelper= NotificationHelper.getInstance(this);

        viewPager = findViewById(R.id.viewpager);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Home is page 1. action_call is the item the bar listener maps to page 1; action_chat
        // maps to page 0 and action_contact to page 2.
        viewPager.setCurrentItem(1, true);
        bottomNavigation.setSelectedItemId(R.id.action_call);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position) {

                // An interstitial is requested on every page change, whether it comes from a swipe
                // or a bar tap.
                new AdBannerLoader().showInterstitial(MainActivity.this, false);

                // Before the first page change there is no previous item, so menu item 0 is
                // unchecked instead. The menu index is then taken as equal to the page index, so
                // selecting page 2 checks the third menu item.
                if (previousMenuItem != null)
                    previousMenuItem.setChecked(false);
                else
                    bottomNavigation.getMenu().getItem(0).setChecked(false);

                bottomNavigation.getMenu().getItem(position).setChecked(true);
                previousMenuItem = bottomNavigation.getMenu().getItem(position);

                if (position == 1)
                {
                    // The page at index 1 is cast to HomeFragment, so the adapter's item at that
                    // index must be of that type.
                    HomeFragment homeFragment = (HomeFragment) pagerAdapter.getItem(1);
                    homeFragment.startRocketAnimation();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // for bottom navigation view
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.action_call:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_chat:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_contact:
                                viewPager.setCurrentItem(2);
                                break;
                        }
                        // Returning false means the bar does not mark the tapped item as selected
                        // itself; onPageSelected sets the check mark once the page changes.
                        return false;
                    }
                });

        startBackupTask();
        // Must run after viewPager is assigned above, because updateLaunchCounter may move it.
        updateLaunchCounter();
        new AdBannerLoader().showStartupAd(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0xab is the request code that both requestPermissions calls use.
        if (requestCode == 0x000000ab) {
            // Only the first result, READ_EXTERNAL_STORAGE, decides, so a denied write permission
            // on its own still lets the services start. An empty result array, as when the request
            // is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // perform action when allow permission success
                System.out.println("MainActivity.onRequestPermissionsResult");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundServices();
                }
                else {
                    startServices();
                }

                Intent intent = new Intent(this, SleepingIntentService.class);
                startService(intent);
            } else {
                // On denial, Yes asks again with the same code, which brings the result back here;
                // No closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("You Are Not Open The Permission");
                builder.setMessage("Wait For Your Permission")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ask for the permission again
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x000000ab);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // exit from application
                                dialog.cancel();
                                MainActivity.this.finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                // show an alert dialog
                alertDialog.show();

            }
        }

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        if (keycode == KeyEvent.KEYCODE_BACK) // To check whether the back key is pressed
        {
            // On home, the back key shows the exit dialog and an exit ad. On any other page it
            // returns to home and re-selects action_call.
            if (viewPager.getCurrentItem() == 1)
            {
                showExitDialog();


                new AdBannerLoader().showExitAd(this);

            } else
            {
                // Show The Home Page As We're Not On Home Page
                viewPager.setCurrentItem(1, true);

                bottomNavigation.setSelectedItemId(R.id.action_call);
            }
            // Returns false for the back key without calling super.onKeyDown, so the default back
            // handling there does not run.
            return false;
        }
        return super.onKeyDown(keycode, event);

    }

    //it shows AlertDialog on exit of app
    public void showExitDialog() {

        android.app.AlertDialog.Builder alertDialog;
        // The positive button closes the activity. The negative one opens the store through
        // AppLinks and only dismisses the dialog.
        alertDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setMessage(getApplicationContext().getResources().getString(R.string.forAlert))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.forOption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {


                        finish();



                    }

                })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.forMoreOption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppLinks appLinks=new AppLinks();

                        appLinks.openStore(MainActivity.this);

                        dialog.dismiss();


                    }
                })
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false);

        // Overrides the setCancelable(false) in the builder chain, so the back key can dismiss the
        // dialog.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Required by NavigationView.OnNavigationItemSelectedListener; every item is accepted and
        // no action is taken.
        return true;
    }

    private void setupToolbar(Bundle savedInstanceState) {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            selectInitialItem(0);
        }
    }

    /**
     * Sends the launcher broadcast that asks for a home-screen shortcut. The shortcut opens
     * ShortcutActivity with the app name under the "appToLaunch" extra and keeps it out of
     * recents, and "duplicate" set to false asks the launcher not to add a second copy. If nothing
     * handles this action, the broadcast has no effect.
     */
    public void createShortcut() {

        String appToLaunch = "appToLaunch";
        System.out.println(appToLaunch + " for createShortcut");
        Intent shortcutIntent = new Intent(MainActivity.this, ShortcutActivity.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        shortcutIntent.putExtra(appToLaunch, getString(R.string.app_name));
        shortcutIntent.setAction(Intent.ACTION_VIEW);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.optimize_shortcutname));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(MainActivity.this, R.drawable.clean));

        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);

        sendBroadcast(intent);

    }

    private void startBackupTask()
    {
        new AppScanTask(this).execute();

    }

    /**
     * Stores the incremented launch count first, then jumps to home when the count is a multiple
     * of AdPlacements.interstitialInterval: with "3", launches 3, 6 and 9 do. A non-numeric
     * interval, or "0" (an int remainder by zero), throws, and the exception is caught and logged.
     */
    private void updateLaunchCounter() {
        PrefsStore prefsStore = new PrefsStore(this);
        prefsStore.setLaunchCount(prefsStore.getLaunchCount() + 1);
        try {
            if (prefsStore.getLaunchCount() % Integer.parseInt(AdPlacements.interstitialInterval) == 0) {
                System.out.println("0454 check1 ");
                viewPager.setCurrentItem(1, true);
            }
        } catch (Exception e) {
            System.out.println("exception 0426  " + e);
        }
    }

    private void startServices()
    {
        startService(new Intent(this, NotificationService.class));
        startService(new Intent(this, Lockservice.class));
        startService(new Intent(this, BoosterService.class));

        startService(new Intent(this, OnOffService.class));
    }



    /**
     * Called only behind the SDK_INT check in both callers, as the RequiresApi annotation demands.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundServices()
    {

        startForegroundService(new Intent(this, NotificationService.class));
        startForegroundService(new Intent(this, Lockservice.class));
        startForegroundService(new Intent(this, BoosterService.class));
        startForegroundService(new Intent(this, OnOffService.class));
        startForegroundService(new Intent(this, ReceiverService.class));
    }

    private void selectInitialItem(int position) {
    }
}
