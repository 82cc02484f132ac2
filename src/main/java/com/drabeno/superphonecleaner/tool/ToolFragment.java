/*
 * Builds the tools screen: a toolbar, a banner view added to a header, and eight clickable rows
 * that each call adManager.showAd and then open a tool activity. Two rows are gated. The app-lock
 * row needs usage access on API 21 and up, asks for it through the settings screen, and reopens
 * the lock once onActivityResult finds it granted. The notification row needs the notification
 * listener; when it is off, the host activity opens the listener settings under SETTINGS_RESULT. A
 * receiver registered here closes that screen and opens NotificationCleanerActivity when its
 * action arrives.
 */
package com.drabeno.superphonecleaner.tool;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cyvabex.AdBannerLoader;

import com.frozendevs.cache.cleaner.activity.CleanerActivity;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.sleepingapp.SleepingAppsActivity;
import com.drabeno.superphonecleaner.applockapi.AppLockActivity;
import com.drabeno.superphonecleaner.applockapi.AppSettings;
import com.drabeno.superphonecleaner.applockapi.ActionLogger;
import com.drabeno.superphonecleaner.applockapi.LockPreferences;
import com.drabeno.superphonecleaner.applockapi.LockStorage;
import com.drabeno.superphonecleaner.applockapi.PinLock;
import com.drabeno.superphonecleaner.batchuninstaller.BatchUninstaller;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageActivity;
import com.drabeno.superphonecleaner.noticleaner.JunkNotificationsActivity;
import com.drabeno.superphonecleaner.noticleaner.NLService;
import com.drabeno.superphonecleaner.noticleaner.NotificationCleanerActivity;
import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;
import com.drabeno.superphonecleaner.softwareupdate.SoftwareUpdateActivity;
import com.drabeno.superphonecleaner.util.AnimationHelper;

import weltabex.appsbackup.BackupActivity;

public class ToolFragment extends Fragment {

    /**
     * PIN store read only by openAppLock; a getPin result of "NA" sends the user to
     * AppLockActivity instead of the password page.
     */
    private LockStorage pinStore;

    /**
     * Its getLockType sets the last argument to showPasswordPage: type 2 passes 1, any other type
     * passes 0.
     */
    private LockPreferences appLockState;

    private AnimationHelper adManager;

    private RelativeLayout batchLayout, sleepingAppsLayout, photoCleanerLayout, appLockLayout, cpuCoolerLayout,
            softwareLayout, backupLayout, notificationLayout;

    /**
     * Request code shared by the notification-listener settings launch and the receiver's
     * finishActivity call; both go through the host activity, so the code matches there.
     */
    private final int SETTINGS_RESULT = 1234;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.toolfragment, null);

        // The toolbar is installed as the support action bar through a cast, so the host must be
        // an AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Smart Tools");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        adManager = new AnimationHelper();

        //load banner.
        LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.adsbannerHeaderTools);
        AdBannerLoader bannerLoader = new AdBannerLoader();
        View header = bannerLoader.createBanner(getActivity());
        headerLayout.addView(header);

        pinStore = new LockStorage(getActivity());
        appLockState = new LockPreferences(getActivity());

//All Tools Objects
        batchLayout = (RelativeLayout) rootView.findViewById(R.id.layoutbatch);
        sleepingAppsLayout = (RelativeLayout) rootView.findViewById(R.id.layoutSleepingApp);
        photoCleanerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutphotocleaner);
        appLockLayout = (RelativeLayout) rootView.findViewById(R.id.layoutappLock);
        cpuCoolerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutcpucooler);
        softwareLayout = (RelativeLayout) rootView.findViewById(R.id.layoutsoftware);
        backupLayout = (RelativeLayout) rootView.findViewById(R.id.layoutbackup);
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.layoutnotification);


        // Each plain row calls showAd with false and then starts its tool activity; only the
        // app-lock and notification rows add permission checks.
        batchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), BatchUninstaller.class));
            }
        });

        sleepingAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), SleepingAppsActivity.class));
            }
        });

        photoCleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), DuplicateImageActivity.class));
            }
        });

        appLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                // SDK_INT above KITKAT_WATCH means API 21 and up; below that, usage access is not
                // checked and the lock opens directly. Short-circuiting also keeps hasUsageAccess
                // from running there.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !hasUsageAccess()) {
                    requestUsageAccess();

                } else {
                    openAppLock();
                }
            }
        });

        cpuCoolerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), CleanerActivity.class));
            }
        });

        softwareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), SoftwareUpdateActivity.class));
            }
        });

        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), BackupActivity.class));
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adManager.showAd(getActivity(), false);
                // Below API 18 this click only calls showAd.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    boolean isEnabled = NLService.isListenerEnabled(getActivity());

                    if (isEnabled) {
                        startActivity(new Intent(getActivity(), JunkNotificationsActivity.class));
                    } else {
                        // Started through the host activity so the receiver can later close this
                        // screen with finishActivity(SETTINGS_RESULT) on that same activity.
                        getActivity().startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),SETTINGS_RESULT);

                        // The explanation prompt is posted 500 ms later, so it is launched after
                        // the settings screen has been started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PermissionHelper.launch(getActivity(), getResources().getString(R.string.junk_permission_msg));
                            }
                        }, 500);


                    }
                }

            }
        });

        // Only this one action is registered, and the receiver goes on the host activity, the same
        // one onDestroy unregisters it from.
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.appnextg.settings.notification.action");
        getActivity().registerReceiver(mBroadcastReceiver,filter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("ToolFragment.onReceive " + intent.getAction());
            // The filter admits only this action, so the check passes for each delivered intent.
            // The settings screen started under SETTINGS_RESULT is closed first, then the
            // notification cleaner opens.
            if(intent.getAction().equals("com.appnextg.settings.notification.action")){
                getActivity().finishActivity(SETTINGS_RESULT);
                startActivity(new Intent(getActivity(), NotificationCleanerActivity.class));
            }
        }
    };

    /**
     * With no PIN stored (getPin returns "NA"), AppLockActivity starts for setup. Otherwise any
     * open PinLock is closed and the password page is shown for AppSettings.targetPackage with
     * "10" and a mode chosen from the lock type. Example: lock type 2 gives
     * showPasswordPage(activity, targetPackage, "10", 1); type 0 or 1 gives mode 0.
     */
    private void openAppLock() {
        System.out.println("here is the getpin result");
        if (pinStore.getPin(getActivity()).equals("NA")) {
            startActivity(new Intent(getActivity(), AppLockActivity.class));
        } else {
            if (PinLock.instance != null) {
                System.out.println("omega check notification ");
                PinLock.closeLocker();
            }
            System.out.println("print if i am in else do main work " + appLockState.getLockType());
            if (appLockState.getLockType() == 2) {
                System.out.println("ToolFragment.do_main_work 2");
                ActionLogger.showPasswordPage(getActivity(), AppSettings.targetPackage, "10", 1);
            } else {
                System.out.println("ToolFragment.do_main_work else");
                ActionLogger.showPasswordPage(getActivity(), AppSettings.targetPackage, "10", 0);
            }

        }
    }

    /**
     * Re-checks the same API level and access as the click handler, so it does nothing when access
     * already exists. The request goes through the fragment, so onActivityResult here receives the
     * return.
     */
    private void requestUsageAccess() {

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            if (!hasUsageAccess()) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 999);
                } catch (Exception e) {
                }
                // The permission prompt follows 1500 ms after the settings launch, even when that
                // launch threw.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.launch(getActivity(), getResources().getString(R.string.applock_permission_msg));
                    }
                }, 1500);

            }
        }
    }

    /**
     * Reads the usage-stats app-op for this app's uid and package. Only MODE_ALLOWED counts;
     * MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all return false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getActivity().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Ignores requestCode and resultCode: any returning result triggers a fresh usage-access
     * check. openAppLock runs only when access is now granted, so backing out without granting it
     * leaves the user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("ToolFragment.onActivityResult1");
        if (hasUsageAccess()) {
            System.out.println("ToolFragment.onActivityResult2");
            openAppLock();
        }
    }

}
