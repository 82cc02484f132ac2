/*
 * Builds the home screen: an auto-scrolling banner pager with a dot indicator, a row of shortcut
 * buttons that each start a tool activity, a gift menu that opens settings, a floating rocket
 * button and an app-lock entry. onCreateView inflates the layout, creates the helpers and wires
 * every click listener, so the other methods only run after it. The app-lock path checks
 * usage-stats access first and sends the user to system settings when it is missing. It then
 * re-checks access in onActivityResult before opening the lock. The rocket view loops two
 * translate animations that start each other.
 */
package com.drabeno.superphonecleaner.tool;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.frozendevs.cache.cleaner.activity.CleanerActivity;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.adapter.HomePagerAdapter;
import com.drabeno.superphonecleaner.activity.BatteryActivity;
import com.drabeno.superphonecleaner.activity.SettingActivity;
import com.drabeno.superphonecleaner.activity.rambooster.RAMActivity;
import com.drabeno.superphonecleaner.applockapi.AppLockActivity;
import com.drabeno.superphonecleaner.applockapi.ActionLogger;
import com.drabeno.superphonecleaner.applockapi.AppSettings;
import com.drabeno.superphonecleaner.applockapi.LockPreferences;
import com.drabeno.superphonecleaner.applockapi.LockStorage;
import com.drabeno.superphonecleaner.applockapi.PinLock;
import com.drabeno.superphonecleaner.cpucooler.CPUCoolerActivity;
import com.drabeno.superphonecleaner.notification.NotificationHelper2;
import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;

import app.cyvabex.AdBannerLoader;
import app.cyvabex.AdConfig;

import me.relex.circleindicator.CircleIndicator;

import org.mazhuang.cleanexpert.ui.JunkCleanActivity;

public class HomeFragment extends Fragment {
    private AutoScrollViewPager homePager;
    private HomePagerAdapter bannerAdapter;
    private CampaignManager serverManager;
    private CircleIndicator indicator;
    /**
     * Supplies the stored PIN that openAppLock reads; appLockSettings below supplies the lock
     * type.
     */
    private LockStorage appLockStore;
    private LockPreferences appLockSettings;
    private FrameLayout fabFrame;
    /**
     * Null until onCreateView runs, which is why startRocketAnimation checks it.
     */
    private ImageView fabRocket;
    private LinearLayout appLockButton;
    private NotificationHelper2 notificationHelper;
    private PrefsStore storageHelper;
    private ImageView giftMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        notificationHelper = new NotificationHelper2();
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        setHasOptionsMenu(true);
        homePager = view.findViewById(R.id.homePager);
        bannerAdapter = new HomePagerAdapter(getActivity());
        appLockStore = new LockStorage(getActivity());
        appLockSettings = new LockPreferences(getActivity());
        storageHelper = new PrefsStore(getContext());
        serverManager = CampaignManager.getInstance();
        // rocket button and menu views
        fabFrame = view.findViewById(R.id.fab_frame);
        fabRocket = view.findViewById(R.id.fab_rocket);
        giftMenu = view.findViewById(R.id.gift_menu);

        appLockButton = view.findViewById(R.id.appLock);
        appLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each app-lock tap calls showAd first. On API 21 or higher (above KITKAT_WATCH)
                // it then checks the usage-stats app op, and without that access it runs the
                // settings request instead of opening the lock; onActivityResult opens the lock
                // later if access was granted.
                new AdBannerLoader().showAd(getActivity(), false);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !hasUsageAccess()) {
                    requestUsageAccess();
                } else {
                    openAppLock();
                }
            }
        });

        // The gift menu and the rocket frame both call showAd before starting SettingActivity and
        // RAMActivity respectively.
        giftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AdBannerLoader().showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AdBannerLoader().showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), RAMActivity.class));
            }
        });

        // The adapter is set before the indicator is bound, so the indicator is attached to a
        // pager that already has its pages.
        homePager.setAdapter(bannerAdapter);
        indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(homePager);
        // use the configured slide interval when it is at least 5 seconds, else 10 seconds
        try {
            System.out.println("here is the time 0 " + AdConfig.slideIntervalMs);
            // Example: "7000" sets a 7000 ms interval; "3000" is under the 5000 floor and falls
            // back to 10000; a null or non-numeric value makes parseInt throw
            // NumberFormatException, which is caught below and also gives 10000.
            if (Integer.parseInt(AdConfig.slideIntervalMs) >= 5000) {
                homePager.setInterval(Integer.parseInt(AdConfig.slideIntervalMs));
                System.out.println("here is the time 1 " + AdConfig.slideIntervalMs);

            } else {
                System.out.println("here is the time 2 " + AdConfig.slideIntervalMs);
                homePager.setInterval(10000L);
            }
        } catch (Exception e) {
            System.out.println("here is the time 3 " + AdConfig.slideIntervalMs);
            homePager.setInterval(10000L);
        }
        // Scrolling starts only after the interval and direction are set, so the first automatic
        // slide already uses them.
        homePager.setDirection(AutoScrollViewPager.RIGHT);
        homePager.startAutoScroll();
        bindShortcuts(view);
        return view;
    }

    private void bindShortcuts(final View view) {
        // Unlike the app-lock, gift, rocket and cp buttons, these four shortcuts start their
        // activities without calling showAd; the antivirus view opens CPUCoolerActivity, and the
        // ram view opens the same RAMActivity as the rocket frame.
        view.findViewById(R.id.antivirus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CPUCoolerActivity.class));
            }
        });
        bindCleanButton(view);
        view.findViewById(R.id.batterySaver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BatteryActivity.class));
            }
        });
        view.findViewById(R.id.junkfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JunkCleanActivity.class));
            }
        });
        view.findViewById(R.id.ram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RAMActivity.class));
            }
        });
    }
    /**
     * Does nothing when called before onCreateView has set fabRocket.
     */
    public void startRocketAnimation(){
        if (fabRocket!=null){
            animateRocketUp(fabRocket);
        }
    }

    // rocket animation: moves up, then down after a pause, repeating
    public void animateRocketUp(final View view){
        // Starts 150 px below the view's laid-out position and slides up to it over 2400 ms;
        // fillAfter keeps the end position once the animation finishes.
        TranslateAnimation animation = new TranslateAnimation(0f,0f,150f,0f);
        animation.setDuration(2400);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("HomeFragment.onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println ("HomeFragment.onAnimationEnd");
                // The Handler is created on the thread running the animation callback, the UI
                // thread, and waits 1000 ms before the downward half, so one full cycle takes 2400
                // + 1000 + 1800 = 5200 ms.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateRocketDown(view);
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                System.out.println ("HomeFragment.onAnimationRepeat");
            }
        });
    }

    private void animateRocketDown(final View view) {
        // Moves from the resting position to 150 px above it over 1800 ms; the next upward
        // animation then begins from 150 px below, so the view jumps between the two halves.
        TranslateAnimation animation = new TranslateAnimation(0f,0f,0f,-150f);
        animation.setDuration(1800);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the upward animation with no delay keeps the loop running for as long
                // as the view keeps animating; no method in this class stops it.
                animateRocketUp(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }


    private void bindCleanButton(View view) {
        serverManager.getAdRows();
        // The cp button calls showAd and then opens CleanerActivity.
        view.findViewById(R.id.cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdBannerLoader().showAd(getActivity(), false);
                startActivity(new Intent(getActivity(), CleanerActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestUsageAccess() {
        // Repeats the API-level and access check, so calling this when access already exists does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !hasUsageAccess()) {
            try {
                // Request code 999 is not checked in onActivityResult, which reacts to any
                // returning result. Exceptions from startActivityForResult, such as a missing
                // settings screen, are ignored, and the prompt below still appears.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 999);
            } catch (Exception ignored) {
            }
            Handler handler = new Handler();
            // After 500 ms, PermissionHelper is launched with the app-lock permission message;
            // getActivity() is read when the runnable runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.launch(getActivity(), getResources().getString(R.string.applock_permission_msg));
                }
            }, 500);
        }
    }

    private void openAppLock() {
        // A stored PIN of "NA" sends the user to AppLockActivity, and any other value goes to the
        // password page; getPin must return a non-null value here because equals is called on it.
        String pin = appLockStore.getPin(getActivity());
        if (pin.equals("NA")) {
            startActivity(new Intent(getActivity(), AppLockActivity.class));
        } else {
            // An existing PinLock instance is closed before another password page is shown.
            if (PinLock.instance != null) {
                System.out.println("omega check notification ");
                PinLock.closeLocker();
            }
            int type = appLockSettings.getLockType();
            // Lock type 2 passes 1 as the last argument to showPasswordPage, and every other type
            // passes 0; the target package and "10" are the same in both calls.
            if (type == 2) {

                ActionLogger.showPasswordPage(getActivity(), AppSettings.targetPackage, "10", 1);
            } else {
                ActionLogger.showPasswordPage(getActivity(), AppSettings.targetPackage, "10", 0);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageAccess() {
        // Reads the GET_USAGE_STATS app op for this app's own uid and package. checkOpNoThrow
        // returns a mode instead of throwing, and only MODE_ALLOWED counts, so MODE_DEFAULT or
        // MODE_IGNORED give false.
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getActivity().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, access is re-read from AppOpsManager, and the lock
        // opens only if access is now allowed; a denied return leaves the screen as it is.
        boolean granted = hasUsageAccess();
        if (granted) {
            openAppLock();
        }
    }
}
