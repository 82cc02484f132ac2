/*
 * Routes a launch intent to one of the app's feature screens according to the string extra
 * "value_key". onCreate creates the lock stores and initialises ads, the store manager and the
 * campaign manager before reading the key, then compares it case-insensitively against fixed
 * strings in order, first match winning; a matching branch finishes this activity and starts the
 * target screen. A key that matches no branch starts nothing and does not call finish. The
 * app-lock key may route through usage-access settings, with onActivityResult continuing to app
 * lock once access is granted.
 */
package com.drabeno.superphonecleaner.mapper;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.cyvabex.AdBannerLoader;

import com.frozendevs.cache.cleaner.activity.CleanerActivity;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.BatteryActivity;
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
import com.drabeno.superphonecleaner.softwareupdate.UpdatesAppsActivity;
import com.drabeno.superphonecleaner.store.StoreManager;

import java.util.ArrayList;

import org.mazhuang.cleanexpert.ui.JunkCleanActivity;

public class MapperActivity extends AppCompatActivity{

    /**
     * Routing key from the "value_key" extra, set in onCreate.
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
    /**
     * Set only in the update_notification_key branch, from the intent extra of the same name, and
     * forwarded to UpdatesAppsActivity.
     */
    private ArrayList<String> updateNotificationList;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pinStore = new LockStorage(getApplicationContext());
        lockState = new LockPreferences(getApplicationContext());
        System.out.println("here is mapper 01");
        AdBannerLoader adBannerLoader = new AdBannerLoader();
        adBannerLoader.initAds(this);
        StoreManager.getInstance().init(this,null);
        // CampaignManager is initialised for every key here, whereas FCMMapperActivity does so
        // only for its main key.
        CampaignManager.getInstance().init(MapperActivity.this,null);

        value = getIntent().getStringExtra("value_key");
        System.out.println("0643 key value "+value);
        // storage_key and junk_key both open JunkCleanActivity.
        if (value.equalsIgnoreCase("ram_key")) {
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
        }else if (value.equalsIgnoreCase("update_notification_key")) {
            finish();
            updateNotificationList = new ArrayList<String>();
            // The new list is replaced at once by the intent's extra, which is null when that
            // extra is absent; the cast throws ClassCastException if a Serializable other than an
            // ArrayList was stored.
            updateNotificationList = (ArrayList<String>) getIntent().getSerializableExtra("update_notification_key");
            Intent updateAppsIntent = new Intent(MapperActivity.this, UpdatesAppsActivity.class);
            // The "_data" value names the extra that carries the list.
            updateAppsIntent.putExtra("_data", "_key_notification");
            updateAppsIntent.putExtra("_key_notification", updateNotificationList);
            startActivity(updateAppsIntent);
        }
        else if (value.equalsIgnoreCase("sleeping_key")) {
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
            // Usage access is checked only from API 21; older devices go straight to app lock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!hasUsageStatsPermission()) {
                    // finish is deferred on this path: requestUsageAccess needs the activity alive
                    // to receive the settings result.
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
     * Any returned result re-checks usage access. If it is granted, app-lock routing continues;
     * otherwise this activity closes.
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
