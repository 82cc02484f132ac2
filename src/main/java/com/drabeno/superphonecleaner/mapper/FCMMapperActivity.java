/*
 * Routes a launch intent to a screen of the app according to the string extra under
 * FcmKeys.EXTRA_KEY, then closes itself. onCreate makes the window transparent, creates the lock
 * stores and initialises ads and the store manager, then tests the key case-insensitively against
 * FcmKeys constants and fixed strings in order, first match winning. A null or unmatched key, or
 * any exception thrown while routing, leads to AppNextGSplash. The app-lock key may first send the
 * user to usage-access settings; onActivityResult then re-checks that access and continues to app
 * lock through the same routeToAppLock used when access is already granted.
 */
package com.drabeno.superphonecleaner.mapper;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.cyvabex.AdBannerLoader;
import app.cyvabex.RateAppDialog;
import app.ads.AppLinks;
import app.fcm.FcmKeys;

import com.frozendevs.cache.cleaner.activity.CleanerActivity;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.AppNextGSplash;
import com.drabeno.superphonecleaner.activity.BatteryActivity;
import com.drabeno.superphonecleaner.activity.MainActivity;
import com.drabeno.superphonecleaner.activity.SettingActivity;
import com.drabeno.superphonecleaner.activity.rambooster.RAMActivity;
import com.drabeno.superphonecleaner.activity.sleepingapp.SleepingAppsActivity;
import com.drabeno.superphonecleaner.applockapi.ActionLogger;
import com.drabeno.superphonecleaner.applockapi.AppLockActivity;
import com.drabeno.superphonecleaner.applockapi.AppSettings;
import com.drabeno.superphonecleaner.applockapi.LockPreferences;
import com.drabeno.superphonecleaner.applockapi.LockStorage;
import com.drabeno.superphonecleaner.applockapi.PinLock;
import com.drabeno.superphonecleaner.batchuninstaller.BatchUninstaller;
import com.drabeno.superphonecleaner.cpucooler.CPUCoolerActivity;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageActivity;
import com.drabeno.superphonecleaner.noticleaner.JunkNotificationsActivity;
import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.softwareupdate.SoftwareUpdateActivity;
import com.drabeno.superphonecleaner.store.StoreManager;

import org.mazhuang.cleanexpert.ui.JunkCleanActivity;

public class FCMMapperActivity extends AppCompatActivity{

    /**
     * Routing key read from the intent in onCreate; it replaces the initial single space and may
     * be null.
     */
    public  String value = " ";
    /**
     * Consulted in routeToAppLock to choose between opening AppLockActivity alone and the
     * password-page path.
     */
    private LockStorage pinStore;
    /**
     * Supplies the lock type that selects which password-page call routeToAppLock makes.
     */
    private LockPreferences lockState;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent background, so nothing opaque is drawn while this short-lived activity
        // routes.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinStore = new LockStorage(getApplicationContext());
        lockState = new LockPreferences(getApplicationContext());
        System.out.println("here is mapper 01");
        AdBannerLoader adBannerLoader = new AdBannerLoader();
        adBannerLoader.initAds(this);
        StoreManager.getInstance().init(this,null);
        // getStringExtra returns null when the extra is absent; that case reaches the outer else
        // and opens the splash screen.
        value = getIntent().getStringExtra(FcmKeys.EXTRA_KEY);
        System.out.println("0643 key value "+value);
        // Any exception from the routing below lands in the catch, which still finishes and opens
        // the splash screen, so the user is not left on this empty activity.
        try {
            if (value != null) {
                if (value.equalsIgnoreCase(FcmKeys.SPLASH_KEY)) {
                    finish();
                    Intent splash = new Intent(this, AppNextGSplash.class);
                    startActivity(splash);
                } else if (value.equalsIgnoreCase(FcmKeys.MAIN_KEY)) {
                    // This branch does not finish at once: it initialises CampaignManager, then
                    // 2000 ms later finishes and opens MainActivity, so this activity stays up for
                    // that time.
                    CampaignManager.getInstance().init(this,null);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            Intent main = new Intent(FCMMapperActivity.this, MainActivity.class);
                            startActivity(main);
                        }
                    }, 2000);
                } else if (value.equalsIgnoreCase(FcmKeys.ADS_KEY)){
                    // finish only marks the activity to close, so showAds can still use it as a
                    // context right after.
                    finish();
                    new AdBannerLoader().showAds(this);
                }
                else if(value.equalsIgnoreCase(FcmKeys.LINKS_KEY)){
                    finish();
                    AppLinks appLinks = new AppLinks();
                    appLinks.openLinks(this);
                }
                else if(value.equalsIgnoreCase(FcmKeys.RATE_KEY)){
                    finish();
                    AppLinks appLinks = new AppLinks();
                    appLinks.rateApp(this);
                }
                else if(value.equalsIgnoreCase(FcmKeys.RATE_DIALOG_KEY)){
                    // Unlike its neighbours, this branch never calls finish, so the activity stays
                    // open while the rate dialog is shown.
                    RateAppDialog rateAppDialog = new RateAppDialog();
                    rateAppDialog.show(this,getResources().getDrawable(R.drawable.ic_launcher),true);
                }else if(value.equalsIgnoreCase(FcmKeys.APPLINKS_KEY)){
                    finish();
                    AppLinks appLinks = new AppLinks();
                    appLinks.openAppLinks(this);
                }

                else if (value.equalsIgnoreCase("ram_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), RAMActivity.class));
                } else if (value.equalsIgnoreCase("battery_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), BatteryActivity.class));
                } else if (value.equalsIgnoreCase("cpu_cooler_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), CPUCoolerActivity.class));
                } else if (value.equalsIgnoreCase("storage_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), JunkCleanActivity.class));
                } else if (value.equalsIgnoreCase("cache_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), CleanerActivity.class));
                } else if (value.equalsIgnoreCase("junk_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), JunkCleanActivity.class));
                }else if (value.equalsIgnoreCase("sleeping_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), SleepingAppsActivity.class));
                }else if (value.equalsIgnoreCase("batchuninstall_key")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), BatchUninstaller.class));
                } else if (value.equalsIgnoreCase("sw_update_key")) {
                    finish();

                    Intent i = new Intent(getApplicationContext(), SoftwareUpdateActivity.class);
                    startActivity(i);

                }
                else if (value.equalsIgnoreCase("appsbackup_key")) {
                    // appsbackup_key only closes this activity and opens nothing.
                    finish();
                }else if (value.equalsIgnoreCase("notification_cleaner_key")) {
                    finish();
                    Intent i = new Intent(getApplicationContext(), JunkNotificationsActivity.class);
                    startActivity(i);

                }
                else if (value.equalsIgnoreCase("apps_lock_key")) {
                    // Usage access is checked only on API 21 and up. Older devices go straight to
                    // app lock.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // finish is deferred on this path: requestUsageAccess needs the activity
                        // alive to receive the settings result.
                        if (!hasUsageStatsPermission()) {
                            requestUsageAccess();
                        } else {
                            routeToAppLock();
                        }
                    }
                    else {
                        routeToAppLock();
                    }
                }
                else if (value.equalsIgnoreCase("apps_setting_key")) {
                    finish();
                    Intent i = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(i);
                }else if (value.equalsIgnoreCase("duplicate_image")) {
                    finish();
                    Intent i = new Intent(getApplicationContext(), DuplicateImageActivity.class);
                    startActivity(i);
                }else {
                    finish();
                    Intent splash = new Intent(this, AppNextGSplash.class);
                    startActivity(splash);
                }
            }
            else {
                finish();
                Intent splash = new Intent(this, AppNextGSplash.class);
                startActivity(splash);
            }
        }catch (Exception e){
            finish();
            Intent splash= new Intent(this,AppNextGSplash.class);
            startActivity(splash);
        }
    }


    /**
     * Called either directly from onCreate or from onActivityResult once usage access is granted.
     * If getPin returns "NA", only AppLockActivity opens; otherwise any open PinLock is closed
     * first, lock type 2 shows the password page with last argument 1, and other types open
     * AppLockActivity and then the password page with 0.
     */
    private void routeToAppLock(){
        System.out.println("here is the getpin result");
        // Closes here, not before the usage-access request, whose result must reach this activity.
        finish();
        if(pinStore.getPin(getApplicationContext()).equals("NA")){
            startActivity(new Intent(getApplicationContext(), AppLockActivity.class));
        }
        else {
            if(PinLock.instance!=null){
                System.out.println("omega check notification ");
                PinLock.closeLocker();
            }
            System.out.println("print if i am in else do main work "+lockState.getLockType());
            if(lockState.getLockType()==2){
                ActionLogger.showPasswordPage(getApplicationContext(), AppSettings.targetPackage,"2",1);
            }
            else {
                startActivity(new Intent(getApplicationContext(), AppLockActivity.class));
                ActionLogger.showPasswordPage(getApplicationContext(), AppSettings.targetPackage, "2", 0);
            }
        }
    }

    /**
     * Opens usage-access settings for a result so onActivityResult can resume routing; 1500 ms
     * later PermissionHelper is launched with the app-lock permission message.
     */
    private void requestUsageAccess() {
        // These checks repeat the caller's, so the method does nothing when access is already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!hasUsageStatsPermission()) {
                Intent dialogIntent;
                try {
                    dialogIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    startActivityForResult(dialogIntent, 999);
                }
                catch (Exception e) {
                    // No result will come back to close this activity.
                    finish();
                }
                // The delayed prompt is posted even when opening the settings screen threw.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.launch(getApplicationContext(), getResources().getString(R.string.applock_permission_msg));
                    }
                }, 1500);
            }
        }
    }
    /**
     * Asks AppOpsManager whether this app's uid may read usage stats; only MODE_ALLOWED counts, so
     * MODE_DEFAULT or MODE_IGNORED give false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getApplicationContext().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
    /**
     * The request code is not checked. Any returned result re-checks usage access and, once
     * granted, continues to app lock; otherwise this activity closes.
     */
    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // routeToAppLock calls finish itself, so both branches close this activity.
        if(hasUsageStatsPermission())
            routeToAppLock();
        else
            finish();
    }
}
