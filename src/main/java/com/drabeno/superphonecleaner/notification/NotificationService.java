/*
 * Runs in the background to post device-status alerts: low or full battery, high temperature, RAM
 * use, storage use, cache and junk size, duplicate images, and apps whose store version differs
 * from the installed one. onCreate registers a battery receiver, which keeps the latest level and
 * temperature in fields. It also starts a Timer whose PeriodicCheckTask hands each tick to a
 * main-thread Handler. Each tick rebuilds the installed-app lists and compares the last-check
 * times kept in PrefsStore and UpdatePrefs with their thresholds. It starts the checks that are
 * due, unless do-not-disturb is enabled and its window is active. Update checks run
 * UpdateCheckTask off the main thread and post a custom notification with up to seven app icons,
 * while the other alerts go through NotificationHelper2.
 */
package com.drabeno.superphonecleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.imagefinder.DuplicateScanner;
import com.drabeno.superphonecleaner.imagefinder.FileSizeFormatter;
import com.drabeno.superphonecleaner.mapper.MapperActivity;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.softwareupdate.UpdatePrefs;
import com.drabeno.superphonecleaner.util.AppActions;
import com.drabeno.superphonecleaner.util.AppEntry;
import com.drabeno.superphonecleaner.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.mazhuang.cleanexpert.api.JunkDataAPI;

import weltabex.appsbackup.AppScanTask;

public class NotificationService extends Service {

    /**
     * Name and description given to the channel with id "12345" that showAppsNotification creates
     * from API 26; only the update notification uses them.
     */
    private String channelName = "Phone Cleaner";
    private String channelDescription = "Phone Cleaner Notification";
    /**
     * Source of every threshold, last-check time, alert toggle and do-not-disturb time that the
     * timer tick reads; it is built in onCreate, a full hour before the first tick can use it.
     */
    PrefsStore appSettings;
    /**
     * Posts every alert except the update notification, which showAppsNotification builds itself.
     */
    private NotificationHelper2 notificationHelper;

    /**
     * Battery state written by checkBatteryLevel on each battery broadcast and read later by the
     * timer tick, so the alerts reflect whatever the latest broadcast left rather than a fresh
     * query.
     */
    private int batteryLevel = 0;
    private int maxLevel = 0;
    private int batteryPercent = 0;
    private int rawTemperature = 0;
    private float batteryTemp = 0;
    private int batteryTempInt = 0;

    /**
     * Created during onCreate, which runs on the main thread, so the no-argument constructor ties
     * it to the main Looper; every timer tick is posted here, so the AsyncTasks it starts are
     * executed from the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Its single background thread only fires the ticks; the work itself runs through mHandler. It
     * is scheduled in onCreate and cancelled in onDestroy, after which it cannot be scheduled
     * again.
     */
    private Timer timer = null;


    /**
     * appNames, appPackages, appVersions and appIcons are parallel lists rebuilt by
     * loadInstalledApps on every tick: index i in each one describes the same non-system package,
     * and UpdateCheckTask reads all four by that shared index.
     */
    private ArrayList<String> appNames;
    private ArrayList<String> appPackages;
    private ArrayList<String> pendingNames;
    private ArrayList<Drawable> pendingIcons;
    private ArrayList<String> appVersions;
    private ArrayList<Drawable> appIcons;
    private ArrayList<ApplicationInfo> allApps;
    private ArrayList<ApplicationInfo> randomApps;
    private ArrayList<AppEntry> appItems;
    /**
     * Both hold a package manager: systemPackageManager comes from the service and is used by
     * loadInstalledApps, while packageManager comes from the application context and loads the
     * icons for the RAM alert.
     */
    private PackageManager systemPackageManager, packageManager;
    private AppActions appInfoLoader;
    /**
     * Number of outdated apps beyond the first, set by UpdateCheckTask; with three outdated
     * packages it is 2, and the notification text reads as the first label plus 2.
     */
    private int extraAppCount;
    /**
     * Reused by every RamNotificationTask and cleared at the start of its onPostExecute, so each
     * RAM alert carries only the icons of its own run.
     */
    ArrayList<Drawable> ramIcons = new ArrayList<Drawable>();

    private NetworkChecker networkChecker;
    private UpdatePrefs updateSettings;
    /**
     * Update schedule mode, read from UpdatePrefs during each tick while update checks are
     * enabled.
     */
    private int scheduleMode;

    /**
     * Like the last*Check fields further down, loaded from PrefsStore at each tick; a value of 0
     * means the cache check has never recorded a time.
     */
    long lastCacheCheck;


    /**
     * Scratch fields overwritten for every package in loadInstalledApps and UpdateCheckTask, so
     * after a loop they hold only the last item processed.
     */
    private String appName;
    private String appPackage;
    private String appVersion;
    private Drawable currentIcon;
    private String currentPackage, currentAppName;
    private String packageName;
    private String topAppName;
    private Drawable icon;
    Drawable tempIcon;
    /**
     * Packages found outdated by the latest UpdateCheckTask. Each tick resets it to an empty list,
     * and onPostExecute replaces it before showAppsNotification puts it into the tap intent, so
     * the intent carries the list that matches the notification being posted.
     */
    private ArrayList<String> updatePackages;
    private ArrayList<String> pendingList;


    /**
     * Fixed id of the foreground notification; startForeground needs a nonzero id.
     */
    private int ID = 1;

    /**
     * Does no work on each start; all setup lives in onCreate, so repeated start requests never
     * register the receiver or schedule the timer twice. START_STICKY asks the system to recreate
     * the service after it is killed, which runs onCreate again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("NotificationService onStartCommand");

        return START_STICKY;
    }

    @Override
    public void onCreate() {

        // From API 26 the service is moved to the foreground as soon as it is created, using the
        // quiet notification on ReceiverService's channel and the fixed id in ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.startForeground(ID, ReceiverService.foregroundNotification(this));
        }

        // Starts empty; below API 24 each RamNotificationTask replaces it with the running apps.
        appItems = new ArrayList<AppEntry>();
        appInfoLoader = new AppActions(this);

        notificationHelper = new NotificationHelper2();
        packageManager = getApplicationContext().getPackageManager();
        appSettings = new PrefsStore(getApplicationContext());
        System.out.println("MyService onCreate");
        systemPackageManager = getPackageManager();
        networkChecker = new NetworkChecker(this);
        // Created and scheduled only in onCreate, so one service instance owns exactly one Timer
        // thread.
        timer = new Timer();

        updateSettings = new UpdatePrefs(this);

        // Registered and scheduled once per service instance here, not on every start command.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
        // The first periodic check runs one hour after creation (3600 * 1000 = 3,600,000 ms) and
        // then every six hours (21,600,000 ms). It stops when onDestroy cancels the Timer.
        timer.scheduleAtFixedRate(new PeriodicCheckTask(), 3600 * 1000, 6 * 3600 * 1000);
    }

    /**
     * Undoes onCreate: cancelling the Timer stops further ticks, though a tick already posted to
     * mHandler or an AsyncTask already started may still finish. The receiver is unregistered
     * once, matching its single registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        unregisterReceiver(batteryReceiver);


    }

    /**
     * The service is only started, never bound, so no binder is offered.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Keeps, in input order, only the apps for which the package manager returns a launch intent,
     * which leaves out packages without a launcher activity. An app whose lookup throws is logged
     * and left out; an empty input gives an empty list.
     */
    private ArrayList<ApplicationInfo> getLaunchableApps(ArrayList<ApplicationInfo> apps) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo ai : apps) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ai.packageName);
                if (launchIntent != null) {
                    applist.add(ai);
                    System.out.println("applist Size" + applist.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    /*take a random number of apps from the start of the list*/
    private ArrayList<ApplicationInfo> pickRandomApps(ArrayList<ApplicationInfo> apps) {
        // The result is always a prefix of the input, not a random sample; only its length is
        // random.
        ArrayList<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        Random random = new Random();
        // nextInt(20) yields 0 to 19, so size falls in 10 to 29; with 40 apps and a size of 17,
        // the first 17 apps are returned.
        int size = random.nextInt(20) + 10;

        // if the random count does not exceed the number of apps
        if (size <= apps.size()) {

            for (int i = 0; i < size; i++) {
                result.add(apps.get(i));
                System.out.println("randomApps random apps result <=" + size + " >>" + result.size());
            }

        } else {
            // Fewer apps than the count: between 5 and all but one of them, or all of a short list.
            int number = apps.size() > 5 ? random.nextInt(apps.size() - 5) + 5 : apps.size();
            // Worked cases: 12 apps and a size of 25 give number = nextInt(7) + 5, so 5 to 11
            // apps; 4 apps give all 4; an empty list gives an empty result. The apps.size() > 5
            // test keeps the nextInt bound at 1 or more, since nextInt throws for a bound of 0.
            for (int i = 0; i < number; i++) {
                result.add(apps.get(i));
                System.out.println("randomApps random apps result >= " + number + " >>" + result.size());
            }
        }
        System.out.println("randomApps random apps size" + result.size());
        return result;
    }


    /**
     * Called on the main thread from batteryReceiver for every battery broadcast; it only updates
     * fields and logs, and the timer tick decides later whether to alert.
     */
    private void checkBatteryLevel(Intent batteryStatus) {
        // Determining battery current level
        batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The percent is the level scaled to 0..100: a level of 45 on a scale of 50 gives
        // round(4500.0 / 50) = 90. If both extras were missing, -1 / -1 would give 100.
        maxLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Determining battery percentage
        batteryPercent = (int) Math.round(((batteryLevel * 100.0) / maxLevel));
        rawTemperature = batteryStatus.getIntExtra(
                BatteryManager.EXTRA_TEMPERATURE, 0);  //get battery temp
        // EXTRA_TEMPERATURE is reported in tenths of a degree Celsius, so 325 becomes 32.5 °C. A
        // reading of 0 or below leaves batteryTemp at its previous value, which starts at 0, so
        // the temperature alert cannot fire until a positive reading arrives.
        if (rawTemperature > 0) {
            // if present, scale down
            batteryTemp = rawTemperature / 10f;
        }
        // Truncates toward zero, so 32.9 °C gives 32.
        batteryTempInt = (int) batteryTemp;
        System.out.println("MySerivce current battery level: " + batteryPercent + " " + batteryTemp);

        // Logging only; the full-battery alert is decided in the timer tick.
        if (batteryPercent == 100) { // When battery fully loaded
            System.out.println("MySerivce battery fully loaded");
        } else if (batteryPercent < 100) {
            System.out.println("MySerivce battery loaded" + batteryPercent);
        }
    }

    /**
     * Keeps today's date and the current seconds and milliseconds, replacing only the hour and
     * minute: called at 14:23:41.500 with (6, 0), it returns today at 06:00:41.500. The hour goes
     * through HOUR_OF_DAY, so 22 means 10 p.m.
     */
    public Calendar todayAt(int hour, int minute) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        return today;
    }

    /**
     * Same steps as todayAt; isDndActive uses it for the window start.
     */
    public Calendar todayAtHourMinute(int hour, int minute) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        return today;
    }

    /**
     * Rebuilt on every isDndActive call and always anchored to the current day.
     */
    Calendar dndStartTime, dndEndTime;

    /**
     * Holds the result of the previous isDndActive call between calls.
     */
    boolean dndActive;

    /**
     * Worked cases. For 22:00-06:00: at 23:30 the start has passed, so true; at 05:30 diffTime is
     * about 1,800,000 ms, so true; at 07:00 the start is still ahead and diffTime is negative, so
     * false. For 13:00-15:00: at 12:00 the start is ahead, so false; at 14:00 true; at 16:00
     * diffTime is negative, so false.
     */
    public boolean isDndActive() {
        // Both settings are expected as "H:mm" strings. A value without a colon or with
        // non-numeric parts throws here.
        dndEndTime = todayAt(Integer.parseInt(appSettings.getEndTime().split(":")[0]), Integer.parseInt(appSettings.getEndTime().split(":")[1]));
        dndStartTime = todayAtHourMinute(Integer.parseInt(appSettings.getStartTime().split(":")[0]), Integer.parseInt(appSettings.getStartTime().split(":")[1]));
        // Positive while today's end moment is still ahead of now, and negative once it has
        // passed.
        long diffTime = dndEndTime.getTimeInMillis() - System.currentTimeMillis();
        System.out.println("147 here is the end ." + dndEndTime.getTimeInMillis());
        System.out.println("147 here is the currentTime." + System.currentTimeMillis());
        System.out.println("147 here is the diff." + diffTime);

        // A window that crosses midnight (the start later in the day than the end, as the default
        // 22:00-06:00) is active from the start until midnight and from midnight until the end.
        // For a same-day window the result is false while the getStartTime() moment of today is
        // still ahead. Otherwise it is true only while the getEndTime() moment of today is still
        // ahead. When diffTime is exactly 0, neither branch assigns, so the previous dndActive
        // value is returned.
        if (dndStartTime.getTimeInMillis() > dndEndTime.getTimeInMillis()) {
            dndActive = dndStartTime.getTimeInMillis() <= System.currentTimeMillis() || diffTime > 0;
        } else if (dndStartTime.getTimeInMillis() > System.currentTimeMillis()) {
            System.out.println("147 here is the service wrking.");
            dndActive = false;
        } else {
            if (diffTime > 0) {
                System.out.println("147 here is the if part " + diffTime + "Positive.");
                dndActive = true;
            } else if (diffTime < 0) {
                dndActive = false;
                System.out.println("147 here is the start " + dndStartTime.getTimeInMillis());
                System.out.println("147 here is the else part" + diffTime + "Negative.");
            }
        }
        return dndActive;
    }

    /**
     * Loaded from the stores at every tick. Each *Elapsed value is now minus the matching time, so
     * a stored 0 makes the elapsed value the whole epoch time and the check is due at once.
     */
    long lastRamCheck, lastBatteryCheck, lastStorageCheck, lastJunkCheck, lastTempCheck, lastUpdateCheck, lastImageCheck;
    long ramElapsed, batteryElapsed, storageElapsed, junkElapsed, tempElapsed, cacheElapsed, updateElapsed, imageElapsed;


    /**
     * Builds the update notification by hand from a RemoteViews with up to seven icon slots, a
     * title, a tap intent to MapperActivity and channel "12345". The id is always 111, so each
     * call replaces the previous update notification. Any exception along the way is logged and
     * nothing is posted.
     */
    private void showAppsNotification(String message, ArrayList<Drawable> app_icon, Context mContext) {

        try {

            NotificationManager mNotiManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification);

            Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7;

            // A null or empty list sets no image slot; the title text and the notification are
            // still posted.
            if (app_icon != null && app_icon.size() != 0) {
                // From API 26, or when an icon is not a BitmapDrawable (a vector or layered icon),
                // each icon is drawn into a new bitmap, so any Drawable type works. Otherwise each
                // icon's own bitmap is used.
                boolean allBitmaps = true;
                for (Drawable d : app_icon) {
                    // A null entry fails instanceof and sends the whole list down the drawing
                    // path, where getBitmapFromDrawable throws on it and the outer catch drops the
                    // notification.
                    allBitmaps &= d instanceof BitmapDrawable;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !allBitmaps) {
                    // With more than seven icons, the first seven fill the slots and tv gets "..."
                    // to mark the rest; exactly seven fill the slots without "...".
                    if (app_icon.size() > 7) {
                        bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                        bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                        bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                        bitmap4 = getBitmapFromDrawable(app_icon.get(3));
                        bitmap5 = getBitmapFromDrawable(app_icon.get(4));
                        bitmap6 = getBitmapFromDrawable(app_icon.get(5));
                        bitmap7 = getBitmapFromDrawable(app_icon.get(6));
                        remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                        remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                        remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                        remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                        remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                        remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                        remoteViews.setImageViewBitmap(R.id.image7, bitmap7);
                        remoteViews.setTextViewText(R.id.tv, "...");
                    } else {
                        // One to seven icons fill that many slots from image1 on; the remaining
                        // slots are left untouched.
                        switch (app_icon.size()) {
                            case 1:
                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                break;
                            case 2:
                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                break;
                            case 3:

                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                break;
                            case 4:

                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                                bitmap4 = getBitmapFromDrawable(app_icon.get(3));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);

                                break;
                            case 5:

                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                                bitmap4 = getBitmapFromDrawable(app_icon.get(3));
                                bitmap5 = getBitmapFromDrawable(app_icon.get(4));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                break;
                            case 6:

                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                                bitmap4 = getBitmapFromDrawable(app_icon.get(3));
                                bitmap5 = getBitmapFromDrawable(app_icon.get(4));
                                bitmap6 = getBitmapFromDrawable(app_icon.get(5));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                                break;
                            case 7:

                                bitmap1 = getBitmapFromDrawable(app_icon.get(0));
                                bitmap2 = getBitmapFromDrawable(app_icon.get(1));
                                bitmap3 = getBitmapFromDrawable(app_icon.get(2));
                                bitmap4 = getBitmapFromDrawable(app_icon.get(3));
                                bitmap5 = getBitmapFromDrawable(app_icon.get(4));
                                bitmap6 = getBitmapFromDrawable(app_icon.get(5));
                                bitmap7 = getBitmapFromDrawable(app_icon.get(6));
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                                remoteViews.setImageViewBitmap(R.id.image7, bitmap7);
                                break;
                        }
                    }
                } else {
                    // Reached only below API 26 when every icon is a BitmapDrawable, so the casts
                    // in this branch cannot fail.
                    if (app_icon.size() > 7) {
                        bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                        bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                        bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                        bitmap4 = ((BitmapDrawable) app_icon.get(3)).getBitmap();
                        bitmap5 = ((BitmapDrawable) app_icon.get(4)).getBitmap();
                        bitmap6 = ((BitmapDrawable) app_icon.get(5)).getBitmap();
                        bitmap7 = ((BitmapDrawable) app_icon.get(6)).getBitmap();
                        remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                        remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                        remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                        remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                        remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                        remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                        remoteViews.setImageViewBitmap(R.id.image7, bitmap7);
                        remoteViews.setTextViewText(R.id.tv, "...");
                    } else {
                        // Same slot filling as the drawing path: one slot per icon for one to
                        // seven icons.
                        switch (app_icon.size()) {
                            case 1:
                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                break;
                            case 2:
                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                break;
                            case 3:

                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                break;
                            case 4:
                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                                bitmap4 = ((BitmapDrawable) app_icon.get(3)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);

                                break;
                            case 5:

                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                                bitmap4 = ((BitmapDrawable) app_icon.get(3)).getBitmap();
                                bitmap5 = ((BitmapDrawable) app_icon.get(4)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                break;
                            case 6:

                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                                bitmap4 = ((BitmapDrawable) app_icon.get(3)).getBitmap();
                                bitmap5 = ((BitmapDrawable) app_icon.get(4)).getBitmap();
                                bitmap6 = ((BitmapDrawable) app_icon.get(5)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                                break;
                            case 7:

                                bitmap1 = ((BitmapDrawable) app_icon.get(0)).getBitmap();
                                bitmap2 = ((BitmapDrawable) app_icon.get(1)).getBitmap();
                                bitmap3 = ((BitmapDrawable) app_icon.get(2)).getBitmap();
                                bitmap4 = ((BitmapDrawable) app_icon.get(3)).getBitmap();
                                bitmap5 = ((BitmapDrawable) app_icon.get(4)).getBitmap();
                                bitmap6 = ((BitmapDrawable) app_icon.get(5)).getBitmap();
                                bitmap7 = ((BitmapDrawable) app_icon.get(6)).getBitmap();
                                remoteViews.setImageViewBitmap(R.id.image1, bitmap1);
                                remoteViews.setImageViewBitmap(R.id.image2, bitmap2);
                                remoteViews.setImageViewBitmap(R.id.image3, bitmap3);
                                remoteViews.setImageViewBitmap(R.id.image4, bitmap4);
                                remoteViews.setImageViewBitmap(R.id.image5, bitmap5);
                                remoteViews.setImageViewBitmap(R.id.image6, bitmap6);
                                remoteViews.setImageViewBitmap(R.id.image7, bitmap7);
                                break;
                        }
                    }
                }
            }

            // The message appears here as the custom title and again as the builder's content
            // text.
            remoteViews.setTextViewText(R.id.contentTitle, message);

            // The tap intent carries the key name and the outdated package list from
            // updatePackages, which onPostExecute sets just before this method is called.
            Intent notificationIntent = new Intent(mContext, MapperActivity.class);
            notificationIntent.putExtra("value_key", "update_notification_key");
            notificationIntent.putExtra("update_notification_key", updatePackages);
            // Request code 111 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras, so a tap always delivers the latest package list.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 111, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From API 26 a notification needs a channel. Creating a channel whose id already
                // exists leaves its importance as it was, so repeating this before every
                // notification only refreshes the name and description.
                NotificationChannel mChannel = new NotificationChannel("12345", channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(channelDescription);
                mNotiManager.createNotificationChannel(mChannel);
            }
            // NotificationCompat ignores the channel id below API 26, so the same builder serves
            // every version.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "12345")
                    .setContentText(message).
                            setContent(remoteViews);

            builder.setContentIntent(pendingIntent);

            // API 21 and later get noti_app_icon; older versions get noti_update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.noti_app_icon);
            } else {
                builder.setSmallIcon(R.drawable.noti_update);
            }

            // The flags are added to the built Notification: auto-cancel removes it when tapped,
            // and the default sound and vibration play when it is posted.
            Notification notification = builder.build();
            notification.contentIntent = pendingIntent;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            mNotiManager.notify(111, notification);

        } catch (Exception e) {
            System.out.println("exception is in notificationview " + e);
        }
    }


    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and called on the main thread for each
     * broadcast; it only refreshes the battery fields that the timer tick reads.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            checkBatteryLevel(intent);
            System.out.println("MyService checkBatteryLevel");
        }

    };

    /**
     * In doInBackground, compares every installed non-system app with its store page. In
     * onPostExecute, stores the outdated list and posts the update notification. It reads the
     * parallel lists that loadInstalledApps filled in the same tick that started it.
     */
    private class UpdateCheckTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private String latestStoreVersion;
        private ArrayList<String> outdatedApps;

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {

            outdatedApps = new ArrayList<String>();
            // The loop runs over appPackages and uses the same index in appIcons, appNames and
            // appVersions, which works because loadInstalledApps appends to all four together.
            for (int i = 0; i < appPackages.size(); i++) {
                // These are fields of the service, not locals, so each iteration overwrites the
                // values left by the previous package.
                currentPackage = appPackages.get(i);
                packageName = appPackages.get(i);
                currentIcon = appIcons.get(i);
                currentAppName = appNames.get(i);
                if (currentPackage != null) {
                    // Each page fetch may take up to 30,000 ms, and the fetches run one after
                    // another, so 10 apps can take up to 300,000 ms. The version text is taken
                    // from the element right after the one whose own text contains "Current
                    // Version".
                    try {
                        // read the current version shown on the store page
                        latestStoreVersion = org.jsoup.Jsoup
                                .connect(
                                        "https://play.google.com/store/apps/details?id=" +currentPackage)
                                .timeout(30000)
                                .userAgent(
                                        "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com").get()
                                .select("div:containsOwn(Current Version)").next()
                                .text();

                        if (appVersions.get(i) != null || currentPackage != null) {
                            // Exact string comparison: "1.2" against "1.2.0" counts as different,
                            // and the package is listed. A null installed versionName throws here,
                            // and the general catch below skips that package.
                            if (appVersions.get(i).equals(latestStoreVersion)) {
                                System.out.println("equals");
                            } else {
                                outdatedApps.add(appPackages.get(i)); //if versions are not same, add that in an arraylist to show their name and their image in notification
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                    } catch (Exception e) {
                        // IndexOutOfBoundsException passes silently, while other failures for one
                        // package are logged; either way the loop moves on to the next package.
                        System.out.println("here is exception asynctask  " + e);
                    }
                }
            }
            return outdatedApps;
        }

        /**
         * Runs on the main thread, and nothing is stored or shown unless the network is connected
         * at this moment. With three outdated packages the text is the first label, " + ", 2 and
         * the notification_msg string. With one package extraAppCount is 0, and with none it is
         * -1, so neither case posts a notification, though the list is still saved.
         */
        @Override
        protected void onPostExecute(ArrayList<String> appPkgName) {
            super.onPostExecute(appPkgName);
            System.out.println("here is the appPkgName " + appPkgName.size());
            if (networkChecker.isConnected()) {
                // Gives "" for an empty list, and "(unknown)" if the first package is no longer
                // installed.
                topAppName = getFirstAppLabel(appPkgName);
                extraAppCount = appPkgName.size() - 1;
                updatePackages = appPkgName;
                // Saved whenever the network is connected, even when the list is empty.
                updateSettings.setUpdateList(updatePackages);

                if (topAppName != null && extraAppCount > 0) {
                    try {
                        // Failures while posting are ignored here; showAppsNotification also
                        // catches its own exceptions.
                        showAppsNotification(topAppName + " + " + extraAppCount + getString(R.string.notification_msg),
                                getAppIcons(appPkgName), getApplicationContext());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Fired on the Timer thread. run only posts the real work to mHandler, so the prefs reads,
     * notification calls and AsyncTask.execute calls all happen on the main thread.
     */
    private class PeriodicCheckTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                public void run() {
                    // Fresh lists on every tick stop loadInstalledApps from appending to the
                    // previous tick's entries; the pending* lists and updatePackages are reset
                    // too.
                    appNames = new ArrayList<String>();
                    appPackages = new ArrayList<String>();
                    appVersions = new ArrayList<String>();
                    appIcons = new ArrayList<Drawable>();
                    pendingNames = new ArrayList<String>();
                    updatePackages = new ArrayList<String>();
                    pendingIcons = new ArrayList<Drawable>();
                    pendingList = new ArrayList<String>();
                    // Must run after the lists above exist, since it fills appNames, appPackages,
                    // appVersions and appIcons as a side effect; its own return value is a list of
                    // blank ApplicationInfo objects.
                    deviceApps = loadInstalledApps();


                    lastRamCheck = appSettings.getRamTime();

                    lastBatteryCheck = appSettings.getBatteryTime();
                    lastStorageCheck = appSettings.getStorageTime();
                    lastCacheCheck = appSettings.getCacheTime();
                    lastJunkCheck = appSettings.getJunkTime();

                    lastTempCheck = appSettings.getTempTime();
                    lastImageCheck = appSettings.getImageDuplicateTime();
                    lastUpdateCheck = updateSettings.getLastCheckTime();

                    // One clock reading serves all the elapsed values, so every check in this tick
                    // is judged against the same moment.
                    long currentTime = System.currentTimeMillis();
                    ramElapsed = currentTime - lastRamCheck;

                    batteryElapsed = currentTime - lastBatteryCheck;
                    storageElapsed = currentTime - lastStorageCheck;
                    junkElapsed = currentTime - lastJunkCheck;
                    cacheElapsed = currentTime - lastCacheCheck;

                    tempElapsed = currentTime - lastTempCheck;
                    imageElapsed = currentTime - lastImageCheck;
                    updateElapsed = currentTime - lastUpdateCheck;

                    // isDndEnabled is tested first, so the window settings are parsed only when
                    // do-not-disturb is on. While the window is active no check runs and no time
                    // is stored, so checks that fell due during it run on the first tick after it
                    // ends.
                    if (appSettings.isDndEnabled() && isDndActive()) {
                        System.out.println("NotificationService getDNDDiffTime " + isDndActive());
                    } else {

                        // Every check below follows one pattern: once its threshold has elapsed,
                        // the work runs unless the stored time is 0, and the time is then stored
                        // either way. So a check never runs on its first due tick, and afterwards
                        // waits a full threshold before it is due again.
                        if (ramElapsed >= appSettings.getRamThreshold()) {
                            if (lastRamCheck != 0) {
                                // The task gathers app icons in the background and decides in
                                // onPostExecute whether RAM use is high enough to alert.
                                new RamNotificationTask().execute();

                                System.out.println("MyService For RAM 0 ");
                            }
                            System.out.println("MyService For RAM 1 ");
                            appSettings.setRamTime(System.currentTimeMillis());
                        }

                        if (batteryElapsed >= appSettings.getBatteryThreshold()) {
                            if (lastBatteryCheck != 0) {
                                // Uses the percent left by the last battery broadcast: 25 or less
                                // triggers the low alert, exactly 100 the full alert, and 26 to 99
                                // nothing. Each alert also needs its toggle in PrefsStore.
                                if (batteryPercent <= 25) {
                                    if (appSettings.isLowAlertEnabled()) {
                                        notificationHelper.showBatteryLowNotification(
                                                getResources().getString(R.string.notification_batterytitlemsg) + " " + batteryPercent
                                                        + "%", getResources()
                                                        .getString(R.string.notification_batterysubmsg),
                                                getApplicationContext());
                                    }
                                } else if (batteryPercent == 100) {
                                    if (appSettings.isFullAlertEnabled()) {
                                        notificationHelper.showBatteryFullNotification(getResources().getString(R.string.notifi_batteryfullcharge_msg),
                                                getResources().getString(R.string.notifi_batteryfull_submsg), getApplicationContext());
                                    }
                                }
                                System.out.println("MyService For Battery 0");
                            }
                            appSettings.setBatteryTime(System.currentTimeMillis());
                            System.out.println("MyService For Battery 2");
                        }

                        if (tempElapsed >= appSettings.getTempThreshold()) {
                            System.out.println("MyService For Battery Temp 3");
                            if (lastTempCheck != 0) {
                                // Alerts at 33.0 °C or more from the last broadcast: a raw reading
                                // of 335 gives 33.5 and fires, while 325 gives 32.5 and does not.
                                if (batteryTemp != 0 && batteryTemp >= 33) {
                                    if (appSettings.isBatDrainAlertEnabled()) {
                                        notificationHelper.showTemperatureNotification(
                                                getResources().getString(R.string.notification_temptitlemsg) + " " + batteryTemp + "\u00baC",
                                                getResources().getString(R.string.notification_tempsubmsg), getApplicationContext());
                                    }
                                }
                                System.out.println("MyService For Battery Temp 0");
                            }
                            appSettings.setTempTime(System.currentTimeMillis());
                        }

                        if (storageElapsed >= appSettings.getStorageThreshold()) {
                            String storageUsage = MemoryUtils.getStorageUsagePercent() + "";

                            if (lastStorageCheck != 0) {
                                System.out.println("MyService For Storage 0");
                                // The alert fires at 90 % storage use or more. storageUsage was
                                // read once above, so the text can differ slightly from the value
                                // tested here.
                                if (MemoryUtils.getStorageUsagePercent() >= 90) {
                                    if (appSettings.isHighMemAlertEnabled()) {
                                        notificationHelper.showStorageNotification(
                                                getResources().getString(R.string.notification_storage),
                                                " " + storageUsage + "%",
                                                getResources().getString(R.string.notification_storagesubmsg),
                                                getApplicationContext()
                                        );
                                    }
                                }
                            }
                            appSettings.setStorageTime(System.currentTimeMillis());
                        }

                        // The cache alert arrives asynchronously: the size query reports through
                        // onDone later, while the time is stored right away, so the next due point
                        // does not wait for the result.
                        if (cacheElapsed >= appSettings.getCacheThreshold()) {
                            System.out.println("MyService For Cache 5");
                            if (lastCacheCheck != 0) {
                                // Started alongside the cache query on each due tick; the junk and
                                // image checks each start another one of their own.
                                new AppScanTask(getApplication()).execute();

                                new JunkDataAPI(getApplication()).getCacheSize(new JunkDataAPI.ICacheSizeListener() {
                                    @Override
                                    public void onDone(long cacheSize, String cacheSizeStr) {
                                        System.out.println("Notification.onDone cache " + cacheSize + " " + cacheSizeStr);
                                        // Posts whenever a size string comes back and the toggle
                                        // is on; the size is not compared with any limit here.
                                        if (cacheSizeStr != null) {
                                            if (appSettings.isHighCacheAlertEnabled()) {
                                                notificationHelper.showCacheNotification(
                                                        cacheSizeStr + " ",
                                                        getResources().getString(R.string.notification_cachetitile),
                                                        getResources().getString(R.string.notification_cachesubmsg),
                                                        getApplicationContext()
                                                );
                                            }
                                        }
                                    }
                                });

                                System.out.println("MyService For Cache 0");
                            }
                            appSettings.setCacheTime(System.currentTimeMillis());
                        }

                        // Same pattern as the cache check, with the junk size query and its own
                        // threshold and toggle.
                        if (junkElapsed >= appSettings.getJunkThreshold()) {
                            System.out.println("MyService For Junk 6");
                            if (lastJunkCheck != 0) {
                                new AppScanTask(getApplication()).execute();

                                new JunkDataAPI(getApplication()).getJunkSize(new JunkDataAPI.IJunkSizeListener() {
                                    @Override
                                    public void onDone(long junkSize, String junkSizeStr) {
                                        System.out.println("Notification.onDone Junk " + junkSize + " " + junkSizeStr);
                                        // As with the cache, any non-null size string is posted
                                        // when the toggle is on, whatever its value.
                                        if (junkSizeStr != null) {
                                            if (appSettings.isHighJunkAlertEnabled()) {
                                                notificationHelper.showJunkNotification(
                                                        getResources().getString(R.string.notification_junktitle) + " ",
                                                        junkSizeStr,
                                                        getResources().getString(R.string.notification_junksubmsg),
                                                        getApplicationContext()
                                                );
                                            }
                                        }
                                    }
                                });


                                System.out.println("MyService For Junk 0");
                            }

                            appSettings.setJunkTime(System.currentTimeMillis());
                        }

                        // Same pattern with DuplicateScanner, whose listener receives the number
                        // of duplicates and their total size.
                        if (imageElapsed >= appSettings.getImageThreshold()) {
                            System.out.println("MyService For Image 7");
                            if (lastImageCheck != 0) {
                                new AppScanTask(getApplication()).execute();

                                new DuplicateScanner().startScan(getApplication(), new DuplicateScanner.ScanListener() {
                                    @Override
                                    public void onFinished(int count, long size) {
                                        System.out.println("Notification.onDone image " + count + " " + size + " "
                                                + FileSizeFormatter.formatFileSize(size));
                                        // String.valueOf never returns null, so the alert depends
                                        // only on the toggle and is posted even for a count of 0;
                                        // the size is only logged.
                                        if (String.valueOf(count) != null) {
                                            if (appSettings.isImgDupAlertEnabled()) {
                                                notificationHelper.showDuplicateImagesNotification(
                                                        String.valueOf(count) + " ",
                                                        getResources().getString(R.string.notifi_duplicatemsg),
                                                        getResources().getString(R.string.notifi_duplicatesubmsg),
                                                        getApplicationContext()
                                                );
                                                System.out.println("MyService For Image 0");
                                            }
                                        }
                                    }
                                });


                            }
                            appSettings.setImageDuplicateTime(System.currentTimeMillis());
                        }

                        // Modes 0 to 3 behave the same: the update check runs once getCheckInterval()
                        // has elapsed, and only then is the time stored. Mode 4 stores the time on
                        // every tick, even when the check was not due. Any other mode value runs
                        // nothing and stores nothing.
                        if (updateSettings.isChecked()) {
                            // The mode is read on every tick while update checks are enabled.
                            scheduleMode = updateSettings.getSelected();
                            System.out.println("NotificationService M value " + scheduleMode);
                            if (scheduleMode == 0) {
                                if (updateElapsed >= updateSettings.getCheckInterval()) {
                                    if (lastUpdateCheck != 0) {
                                        // Each due check starts a new UpdateCheckTask, which reads
                                        // the lists loaded at the top of this tick.
                                        new UpdateCheckTask().execute();
                                    }
                                    updateSettings.setLastCheckTime(System.currentTimeMillis());
                                }
                            } else if (scheduleMode == 1) {
                                if (updateElapsed >= updateSettings.getCheckInterval()) {
                                    if (lastUpdateCheck != 0) {
                                        new UpdateCheckTask().execute();
                                    }
                                    updateSettings.setLastCheckTime(System.currentTimeMillis());
                                }
                            } else if (scheduleMode == 2) {
                                if (updateElapsed >= updateSettings.getCheckInterval()) {
                                    if (lastUpdateCheck != 0) {
                                        new UpdateCheckTask().execute();
                                    }
                                    updateSettings.setLastCheckTime(System.currentTimeMillis());
                                }
                            } else if (scheduleMode == 3) {
                                if (updateElapsed >= updateSettings.getCheckInterval()) {
                                    if (lastUpdateCheck != 0) {
                                        new UpdateCheckTask().execute();
                                    }
                                    updateSettings.setLastCheckTime(System.currentTimeMillis());
                                }
                            } else if (scheduleMode == 4) {
                                if (updateElapsed >= updateSettings.getCheckInterval()) {
                                    if (lastUpdateCheck != 0) {
                                        new UpdateCheckTask().execute();
                                    }
                                }
                                updateSettings.setLastCheckTime(System.currentTimeMillis());
                            }
                        } else {
                            // With update checks turned off, this only logs, and lastUpdateCheck
                            // is left as it was.
                            System.out.println("ActivitySetting toggleButton value " + updateSettings.isChecked());
                        }
                    }
                }
            });

        }
    }

    /**
     * Holds one blank ApplicationInfo per non-system package, assigned at each tick; the entries
     * carry no package data.
     */
    private ArrayList<ApplicationInfo> deviceApps;

    /**
     * Walks every installed package. For each one without FLAG_SYSTEM, it appends its label,
     * versionName, package name and icon to the four parallel lists at the same index. Those lists
     * must already exist, as each tick creates them first; otherwise the first add throws. Labels
     * and icons for every app are loaded here on the main thread.
     */
    private ArrayList<ApplicationInfo> loadInstalledApps() {
        ArrayList<ApplicationInfo> deviceApps = new ArrayList<ApplicationInfo>();
        ArrayList<PackageInfo> packages = (ArrayList<PackageInfo>) systemPackageManager.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            if (!isSystemApp(packageInfo)) {
                appName = packageInfo.applicationInfo.loadLabel(systemPackageManager).toString();
                appVersion = packageInfo.versionName;
                appPackage = packageInfo.packageName;
                icon = packageInfo.applicationInfo.loadIcon(systemPackageManager);
                appNames.add(appName);
                appPackages.add(appPackage);
                appVersions.add(appVersion);
                appIcons.add(icon);
                System.out.println("DeviceApp in NotificationSampleActivity 1" + appName + "  " + appVersion + "  " + appPackage);
                deviceApps.add(new ApplicationInfo());
            }
        }
        return deviceApps;
    }

    /**
     * True when FLAG_SYSTEM is set; preinstalled apps that have received updates also carry this
     * flag, so they are skipped too.
     */
    private boolean isSystemApp(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /*    get the icons of the given package names*/
    private ArrayList<Drawable> getAppIcons(ArrayList<String> appPkgName) {
        // Returns one entry per package name, in the same order. A package that is not installed
        // is logged and gets a null entry, so positions still match the names.
        ArrayList<Drawable> icons = new ArrayList<Drawable>();
        for (int i = 0; i < appPkgName.size(); i++) {
            Drawable d = null;
            try {
                d = getPackageManager().getApplicationIcon(appPkgName.get(i));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            icons.add(d);
        }
        return icons;
    }

    /*return the label of the first package */
    private String getFirstAppLabel(ArrayList<String> pkgName) {
        // Looks up only the first name: an empty list gives "", and a package that is not
        // installed gives "(unknown)".
        String firstAppName = "";
        if (pkgName.size() > 0) {
            System.out.println("checking pkgName " + pkgName.get(0));
            ApplicationInfo ai;
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                ai = pm.getApplicationInfo(pkgName.get(0), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            firstAppName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        }
        return firstAppName;
    }


    /**
     * Collects app icons for the RAM alert. On API 24 and later it takes a prefix of the
     * launchable installed apps through pickRandomApps; earlier versions use
     * AppActions.getRunningApps. The alert is posted only when RAM use is 75 % or more.
     */
    class RamNotificationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            // SDK_INT > M means API 24 and later; API 23 takes the running-apps branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                allApps = getLaunchableApps((ArrayList<ApplicationInfo>)
                        (getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)));

                randomApps = pickRandomApps(allApps);
                System.out.println("MyService Randome applist" + randomApps.size());
            } else {

                appItems = appInfoLoader.getRunningApps();
                System.out.println("MyService applist" + appItems.size());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // load the icons of the collected apps, in place of the previous run's
            ramIcons.clear();
            // Must test the same condition as doInBackground, since each branch reads the list
            // that its matching branch filled; the icons are loaded here on the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                for (int i = 0; i < randomApps.size(); i++) {
                    tempIcon = randomApps.get(i).loadIcon(packageManager);
                    ramIcons.add(tempIcon);
                }
            } else {
                for (int i = 0; i < appItems.size(); i++) {
                    tempIcon = appItems.get(i).getIcon();
                    ramIcons.add(tempIcon);
                }
            }
            // Read after the icons are loaded. A usage of 80 gives the text "80%" and fires the
            // alert, while 74 posts nothing, and the next run's clear drops the icons.
            int memoryUsage = MemoryUtils.getRamUsagePercent(NotificationService.this);

            if (memoryUsage >= 75) {
                notificationHelper.showRamNotification(
                        getString(R.string.notification_msgforram) + " ",
                        memoryUsage + "%",
                        ramIcons,
                        getApplicationContext()
                );

            }
        }
    }


    /**
     * Draws any Drawable into a new ARGB_8888 bitmap at its intrinsic size, 4 bytes per pixel, so
     * a 48 x 48 icon takes 9,216 bytes. A drawable without an intrinsic size reports -1, which
     * makes createBitmap throw IllegalArgumentException; showAppsNotification catches it and drops
     * the notification.
     */
    @NonNull
    private Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        // Bounds must be set before draw; otherwise the drawable paints into its default empty
        // rectangle and the bitmap stays transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

}
