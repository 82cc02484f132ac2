/*
 * Shows a battery-saver screen that estimates remaining battery time, plays a progress sequence
 * and then closes itself. On the scan path it also shows an icon grid of random launchable apps
 * and ticking time counters. onCreate wires the views and registers one BatteryReceiver, which
 * writes the estimate into the activity's remain fields. startAppLoad runs AppScanTask when more
 * than five minutes have passed since the stored time, and RandomAppsLoadTask otherwise; both
 * build the app list in the background, then chain progress-circle steps through the shared
 * progressStep field. The handler and tickRunnable created by startTickTimer are shared with
 * cycleBoostLabel and animateGridCells, so the scan path must call showExtendedTime before either
 * of them.
 */
package com.drabeno.superphonecleaner.activity;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.listener.ThreeIntListener;
import com.drabeno.superphonecleaner.notification.NotificationHelper2;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;
import ui.anim.ChildViewAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BatteryActivity extends AppCompatActivity {

    /**
     * Scale and level come straight from the battery intent extras and are -1 when an extra is
     * missing.
     */
    private int batteryScale = 0;
    private int level = 0;
	private float batteryFraction = 0;
    private int batteryPercent = 0;
    private int remainHours = 0;
    private int remainMinutes = 0;
    /**
     * Unrounded hours from the capacity formula in BatteryReceiver. remainTotalMinutes is this
     * value times 60, rounded, and remainHours and remainMinutes are its quotient and remainder by
     * 60. All remain fields stay 0 until the receiver has run once.
     */
    private double remainHoursExact = 0;
    private int remainTotalMinutes = 0;
    /**
     * Filled by readBatteryCapacity on every broadcast. If the reflective lookup fails it keeps
     * its previous value, which is 0.0 at first and so selects the ≤2000 factor.
     */
    double batteryCapacity;
    private PackageManager packageManager = null;
    /**
     * Shuffled launchable apps, replaced by each background task; pickRandomApps takes its picks
     * from the front of this list.
     */
    private ArrayList<ApplicationInfo> allApps = new ArrayList<>();
    private ArrayList<ApplicationInfo> recentApps = new ArrayList<>();
    private int scanStep = 0;
    private int pendingSlot = 0;
    private RecyclerView appRecycler;
    private AppGridAdapter gridAdapter;
    private ChildViewAnimator childAnimator;
    private RelativeLayout batteryLayout;
    /**
     * Written by the background task and read on the main thread by showExtendedTime,
     * animateProgress and animateGridCells. Its size sets the boost minutes, the step duration and
     * the number of grid rows.
     */
    private ArrayList<ApplicationInfo> randomApps;
    /**
     * Step counter for the progress chain. It starts at 0.25 in onCreate, and each animateProgress
     * call adds 0.25 after starting its animator, so it reaches 1.25 after the fourth step, the
     * value the end listener waits for.
     */
    private float progressStep;
    private HoloCircularProgressBar progressCircle;
    private TextView scanningText;
    private BroadcastReceiver batteryReceiver;
    private ImageView batteryImage;
    private TickerView minuteTicker;
    private TickerView hourTicker;
    private LinearLayout timeLayout;
    private FrameLayout tickerLayout;
    private LinearLayout imageLayout;
    private LinearLayout slideLayout;
    private NotificationHelper2 notificationHelper;
    private Context mContext;
    /**
     * Shows the base estimate: labelled as extended time on the scan path and as plain time on the
     * quick path.
     */
    private TextView extendTimeText;
    /**
     * Boosted-minutes line, filled on the scan path and hidden on the quick path.
     */
    private TextView extTimeText;
    int extendMinutesTotal = 0;
    int extendHours = 0;
    int extendMinutes = 0;
    /**
     * Drives cycleBoostLabel. It is only created on the scan path, which is why timerActive guards
     * its cancel.
     */
    private Timer timer;
    /**
     * Created in startTickTimer and shared with cycleBoostLabel and animateGridCells, so both need
     * startTickTimer to have run first.
     */
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Hour shown while the tick animation runs. It starts at the value passed to startTickTimer
     * and rises by one each time tickMinutes passes 60.
     */
    int extendHourCount = 0;
    /**
     * Minute counter of the tick animation; it starts at 5 and is not reset between calls to
     * startTickTimer.
     */
    int tickMinutes = 5;
    private AppIconAdapter iconAdapter;
    private PrefsStore prefs;
    private LinearLayout adsBanner;
    /**
     * Set only after cycleBoostLabel has created the timer, so the closing runnable in
     * animateProgress cancels the timer only when one exists.
     */
    private Boolean timerActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.batterysaver));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The one asset font is applied to both tickers and the three text views below.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/main.ttf");

        packageManager = getPackageManager();
        adsBanner = (LinearLayout) findViewById(R.id.adsBannerbattery);
        adsBanner.addView(new AdBannerLoader().getBannerView(this));

        childAnimator = ChildViewAnimator.create(BatteryActivity.this);
        batteryLayout = (RelativeLayout) findViewById(R.id.batteryLayout);
        progressCircle = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
        tickerLayout = (FrameLayout) findViewById(R.id.tickerLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        slideLayout = (LinearLayout) findViewById(R.id.slideLayout);
        hourTicker = (TickerView) findViewById(R.id.hourText);
        hourTicker.setTypeface(customFont);
        hourTicker.setTextColor(getResources().getColor(R.color.White));
        minuteTicker = (TickerView) findViewById(R.id.minText);
        minuteTicker.setTypeface(customFont);
        minuteTicker.setTextColor(getResources().getColor(R.color.White));
        // The tickers need their characters before the first setText, which may come before
        // any battery broadcast.
        hourTicker.setCharacterList(TickerUtils.getDefaultNumberList());
        minuteTicker.setCharacterList(TickerUtils.getDefaultNumberList());
        extendTimeText = (TextView) findViewById(R.id.extendTime);
        extendTimeText.setTypeface(customFont);
        extTimeText = (TextView) findViewById(R.id.extTime);
        extTimeText.setTypeface(customFont);
        scanningText = (TextView) findViewById(R.id.scanning);
        scanningText.setTypeface(customFont);
        appRecycler = (RecyclerView) findViewById(R.id.gv);
        mContext = getApplicationContext();
        // Starts the background app load now, before the battery receiver exists. The task's
        // onPostExecute reads the remain fields as they stand when it runs.
        startAppLoad();

        batteryReceiver = new BatteryReceiver();

        ((BatteryReceiver) batteryReceiver).setCountListener(new ThreeIntListener() {

            @Override
            public void onValues(int hours, int minutes, int totalMinutes) {
                System.out.println("here is the time "+hours+" "+minutes);
                hourTicker.setCharacterList(TickerUtils.getDefaultNumberList());
                minuteTicker.setCharacterList(TickerUtils.getDefaultNumberList());
                remainHours = hours;
                remainMinutes = minutes;
                remainTotalMinutes = totalMinutes;
            }
        });

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered through the application context, which is why onDestroy unregisters through
        // mContext rather than through the activity.
        mContext.registerReceiver(batteryReceiver, batteryFilter);

        // The same receiver also runs once a minute on the time tick and recomputes the estimate
        // from the last battery state.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(batteryReceiver, intentFilter);

        // This action is handled like the time tick: onReceive sees it is not a battery change and
        // reads the sticky battery intent instead.
        IntentFilter powerUsageFilter = new IntentFilter("android.intent.action.POWER_USAGE_SUMMARY");
        mContext.registerReceiver(batteryReceiver, powerUsageFilter);

        batteryImage = (ImageView) findViewById(R.id.my_view);
        notificationHelper = new NotificationHelper2();

        // Fades the background once over 5 s from the primary color through green and orange to
        // red, interpolating the layout's backgroundColor property in ARGB.
        ObjectAnimator colorAnimation = ObjectAnimator.ofObject(batteryLayout, "backgroundColor",
                new ArgbEvaluator(), getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.battery_boostergreen),
                getResources().getColor(R.color.battery_boosterorange),
                getResources().getColor(R.color.battery_boosterred));
        colorAnimation.setDuration(5000);
        colorAnimation.start();
        // First value of the step counter. animateProgress reads and advances it, and the chain in
        // the load tasks stops once it exceeds 1.0.
        progressStep = 0.25f;

        progressCircle.setProgressColor(getResources().getColor(R.color.White));
        progressCircle.setProgressBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen and applies the exit transition; every item
        // still falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            new AnimationHelper().applyTransition(BatteryActivity.this, false);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Animates the hour and minute tickers upward until animateGridCells removes tickRunnable. The
     * first run comes after 100 ms, and each run reposts itself every 500 ms, adding 7 minutes.
     * Starting from 5, the count reaches 61 on the eighth run, which passes 60, so the hour rises
     * by one, the counter resets to 0 and the minute ticker shows extendMin. The handler is
     * created on the calling thread, the main thread here, so the runnable updates the views
     * there.
     */
    public void startTickTimer(final int extendHour,final int extendMin){
        extendHourCount = extendHour ;
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                tickMinutes = tickMinutes+7;
                minuteTicker.setText(""+String.valueOf(tickMinutes));
                if(tickMinutes>60){
                    extendHourCount++;
                    System.out.println("extendhour"+extendHourCount);
                    tickMinutes = 0;
                    minuteTicker.setText(extendMin+"");
                    hourTicker.setText(extendHourCount+"");

                }
                handler.postDelayed(this, 500);
            }
        };
        handler.postDelayed(tickRunnable,100);
    }

    // reads the battery design capacity through the hidden PowerProfile class
    public void readBatteryCapacity(Context context) {

        // Stays null if the class or constructor cannot be found or fails. The getAveragePower
        // call below then throws and is caught, leaving batteryCapacity unchanged.
        Object powerProfile = null;

        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // invoke returns the result boxed as an Object, and the cast unboxes it to a double.
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * BaseAdapter over the same randomApps list, built in both background tasks and kept in
     * gridAdapter. getView creates a fresh 70×70 ImageView with the app's icon on every call,
     * ignoring convertView.
     */
    private class AppGridAdapter extends BaseAdapter {

        private PackageManager packageManager;
        private ArrayList<ApplicationInfo> apps;
        private Context context;

        public AppGridAdapter(Context context, ArrayList<ApplicationInfo> applist) {
            this.context = context;
            apps = applist;
            packageManager = context.getPackageManager();
        }

        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(BatteryActivity.this);
            imageView.setImageDrawable(apps.get(position).loadIcon(packageManager));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            return imageView;
        }


    }

    /**
     * Keeps only apps that have a launch intent and shuffles the result. Because pickRandomApps
     * takes apps from the front, this shuffle is what makes its picks random. An app whose lookup
     * throws is logged and left out, and an empty input gives an empty list.
     */
    private ArrayList<ApplicationInfo> filterLaunchable(ArrayList<ApplicationInfo> applist) {
        ArrayList<ApplicationInfo> filteredList = new ArrayList<>();
        for(ApplicationInfo ai : applist){
            try {
                if (packageManager.getLaunchIntentForPackage(ai.packageName) != null) {
                    filteredList.add(ai);
                    System.out.println("<<< applist Size"+filteredList.size());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        Collections.shuffle(filteredList);
        return filteredList;
    }

    // animates the grid six icons per row, one row every 1.5 s, and stops the ticker near the end
    private void animateGridCells() {
       try {
           // The grid has six columns, so num counts the full rows and mod counts the cells of a
           // partial last row. For example, 15 apps give num 2 and mod 3. Only num 1–4 with no
           // remainder and num 0–3 with a remainder are handled. pickRandomApps returns up to 23
           // apps, which means num is 0–3. An empty list matches no branch, so nothing animates
           // and the ticker is not stopped here. Each later row starts 1.5 s after the previous
           // one through nested postDelayed calls.
           final int num = randomApps.size() / 6;
           final int mod = randomApps.size() % 6;
           System.out.println("Hello nora check here list size after " + randomApps.size() + " num " + num + " mod " + mod);


           // Whole rows only. The ticker stops at index 4 for one row, 11 for two, 15 for three
           // and 21 for four, reached 0, 1.5, 3 or 4.5 s after the call.
           if (mod == 0) {
               // Six apps make one row, so all its cells start at once, and the ticker stops when
               // the fifth cell, index 4, starts.
               if (num == 1) {
                   for (int i = 0; i < 6; i++) {
                       childAnimator.animate(appRecycler.getChildAt(i));
                       if (i == 4) {
                           handler.removeCallbacks(tickRunnable);
                           hourTicker.setText("" + remainHours);
                           minuteTicker.setText("" + remainMinutes);
                           System.out.println("Nora " + randomApps.get(i).name);
                       }

                   }
               } else if (num == 2) {

                   // For two rows the second row is posted 1.5 s after the first, and the ticker
                   // stops with its last cell, index 11.
                   for (int j = 0; j < 6; j++) {
                       childAnimator.animate(appRecycler.getChildAt(j));
                       if (j == 5) {
                           System.out.println("inside if if i" + j);
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int i = 6; i < 12; i++) {
                                       System.out.println("inside if if i 01" + i);
                                       childAnimator.animate(appRecycler.getChildAt(i));
                                       if (i == 11) {
                                           System.out.println("inside if if i 04");
                                           handler.removeCallbacks(tickRunnable);
                                           hourTicker.setText("" + remainHours);
                                           minuteTicker.setText("" + remainMinutes);
                                       }
                                   }
                               }
                           }, 1500);
                           System.out.println("inside if if i 02");

                       }
                   }
                   System.out.println("inside if if i 03");
               } else if (num == 3) {

                   // Three full rows are chained with two 1.5 s delays. The ticker stops at index
                   // 15, the fourth cell of the last row, 3 s after the call.
                   for (int j = 0; j < 6; j++) {
                       childAnimator.animate(appRecycler.getChildAt(j));
                       if (j == 5) {
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int i = 6; i < 12; i++) {
                                       childAnimator.animate(appRecycler.getChildAt(i));
                                       if (i == 11) {
                                           new Handler().postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (int x = 12; x < 18; x++) {
                                                       childAnimator.animate(appRecycler.getChildAt(x));
                                                       if (x == 15) {
                                                           handler.removeCallbacks(tickRunnable);
                                                           hourTicker.setText("" + remainHours);
                                                           minuteTicker.setText("" + remainMinutes);
                                                       }

                                                   }
                                               }
                                           }, 1500);
                                       }
                                   }
                               }
                           }, 1500);

                       }
                   }
               } else if (num == 4) {
                   // Four rows need 24 apps. The chain follows the three-row case with one more
                   // 1.5 s step and stops the ticker at index 21.
                   for (int a = 0; a < 6; a++) {
                       childAnimator.animate(appRecycler.getChildAt(a));
                       if (a == 5) {
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int b = 6; b < 12; b++) {

                                       childAnimator.animate(appRecycler.getChildAt(b));
                                       if (b == 11) {
                                           new Handler().postDelayed(new Runnable() {
                                               @Override
                                               public void run() {

                                                   for (int c = 12; c < 18; c++) {
                                                       childAnimator.animate(appRecycler.getChildAt(c));

                                                       if (c == 17) {
                                                           new Handler().postDelayed(new Runnable() {
                                                               @Override
                                                               public void run() {


                                                                   for (int d = 18; d < 24; d++) {
                                                                       childAnimator.animate(appRecycler.getChildAt(d));

                                                                       if (d == 21) {
                                                                           handler.removeCallbacks(tickRunnable);
                                                                           hourTicker.setText("" + remainHours);
                                                                           minuteTicker.setText("" + remainMinutes);
                                                                       }

                                                                   }
                                                               }
                                                           }, 1500);
                                                       }

                                                   }
                                               }
                                           }, 1500);
                                       }

                                   }
                               }
                           }, 1500);
                       }
                   }
               }
           } else {
               // A single partial row, where the ticker stops at the second cell, index 1. With
               // only one app the loop ends before that cell, and the ticker keeps running.
               if (num == 0) {
                   for (int i = 0; i < mod; i++) {
                       childAnimator.animate(appRecycler.getChildAt(i));
                       if (i == 1) {
                           handler.removeCallbacks(tickRunnable);
                           hourTicker.setText("" + remainHours);
                           minuteTicker.setText("" + remainMinutes);
                       }
                   }
               } else if (num == 1) {

                   // One full row plus a partial one. The partial row starts 1.5 s later, and the
                   // ticker stops at its first cell, index 6. For example, 10 apps give num 1 and
                   // mod 4, animating cells 6–9 in the second step.
                   for (int j = 0; j < 6; j++) {
                       childAnimator.animate(appRecycler.getChildAt(j));
                       if (j == 5) {
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int i = 6; i < (6 + mod); i++) {
                                       childAnimator.animate(appRecycler.getChildAt(i));
                                       if (i == 6) {
                                           handler.removeCallbacks(tickRunnable);
                                           hourTicker.setText("" + remainHours);
                                           minuteTicker.setText("" + remainMinutes);
                                       }
                                   }
                               }
                           }, 1500);
                       }
                   }
               } else if (num == 2) {
                   // Two full rows plus a partial one. For 15 apps, cells 12–14 start 3 s after
                   // the call, and the ticker stops at index 12.
                   for (int j = 0; j < 6; j++) {
                       childAnimator.animate(appRecycler.getChildAt(j));
                       if (j == 5) {
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int i = 6; i < 12; i++) {
                                       childAnimator.animate(appRecycler.getChildAt(i));
                                       if (i == 11) {
                                           new Handler().postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (int x = 12; x < (12 + mod); x++) {
                                                       childAnimator.animate(appRecycler.getChildAt(x));
                                                       if (x == 12) {
                                                           handler.removeCallbacks(tickRunnable);
                                                           hourTicker.setText("" + remainHours);
                                                           minuteTicker.setText("" + remainMinutes);
                                                       }
                                                   }
                                               }
                                           }, 1500);
                                       }
                                   }
                               }
                           }, 1500);

                       }
                   }
               } else if (num == 3) {
                   // Three full rows plus a partial one. For 21 apps, cells 18–20 start 4.5 s
                   // after the call, and the ticker stops at index 18.
                   for (int j = 0; j < 6; j++) {
                       childAnimator.animate(appRecycler.getChildAt(j));
                       if (j == 5) {
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   for (int i = 6; i < 12; i++) {
                                       childAnimator.animate(appRecycler.getChildAt(i));
                                       if (i == 11) {
                                           new Handler().postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (int x = 12; x < 18; x++) {
                                                       childAnimator.animate(appRecycler.getChildAt(x));
                                                       if (x == 17) {
                                                           new Handler().postDelayed(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   for (int y = 18; y < (18 + mod); y++) {
                                                                       childAnimator.animate(appRecycler.getChildAt(y));
                                                                       if (y == 18) {
                                                                           handler.removeCallbacks(tickRunnable);
                                                                           hourTicker.setText("" + remainHours);
                                                                           minuteTicker.setText("" + remainMinutes);
                                                                       }
                                                                   }
                                                               }
                                                           }, 1500);

                                                       }
                                                   }
                                               }
                                           }, 1500);

                                       }
                                   }
                               }
                           }, 1500);
                       }
                   }
               }
           }
       }
       catch (IndexOutOfBoundsException e)
       {
           // An exception thrown while reading the list or animating the first row closes the
           // screen. Runnables posted for later rows run after this method returns, outside these
           // catch blocks.
           finish();
       }
        catch (Exception e)
       {
           finish();
       }
    }
    /**
     * Position in the list shown by cycleBoostLabel; as a field it is not reset if the method runs
     * again.
     */
    int index = 0;
    /**
     * Every 500 ms, starting at once, the timer thread posts a runnable to handler, so the label
     * changes on the main thread. The label shows the boost string plus the app at index, and
     * index then advances while it is at most the list size. For 12 apps, labels 0–11 are shown
     * and index stops at 13. The failing reads at 12 and 13 are swallowed, so the last label stays
     * until the timer is cancelled.
     */
    private void cycleBoostLabel(final ArrayList<ApplicationInfo> apps) {

        try {

                timer = new Timer();
                TimerTask animateTimertask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {

                                    // show the label of the next app
                                    if (apps != null && apps.size() != 0) {
                                        try {
                                            scanningText.setText(getResources().getString(R.string.boost) + apps.get(index).loadLabel(packageManager));
                                        } catch (Exception e) {

                                        }
                                    }
                                    if (index <= apps.size()) {
                                        index++;
                                    }

                            }
                        });
                    }
                };
                timer.schedule(animateTimertask, 0, 500);
        } catch (Exception e) {
        }
    }


    /**
     * Lowers the estimate by five minutes per selected app, shows the result on the tickers, then
     * starts the tick animation from extendHours, using remainMinutes on rollovers. For example,
     * 720 remaining minutes and 15 apps give 645, shown as 10 and 45, while the text lines show
     * the full 12 h 0 min and a boost of 75 min. If the receiver has not run yet, 0 − 75 gives −1
     * hour and −15 minutes, because Java integer division truncates toward zero.
     */
    private void showExtendedTime(){

        extendMinutesTotal = remainTotalMinutes - (randomApps.size()*5);
        System.out.println(remainTotalMinutes+"extendTimeBefore"+extendMinutesTotal);
        extendHours = extendMinutesTotal/60;
        System.out.println("extendTimeBefore hour"+extendHours);
        extendMinutes = extendMinutesTotal%60;
        System.out.println("extendTimeBefore mint"+extendMinutes);
        hourTicker.setText(extendHours+"");
        minuteTicker.setText(extendMinutes+"");
        extendTimeText.setText(getString(R.string.extended_time)+remainHours+getString(R.string.hr)+remainMinutes+getString(R.string.min));
        System.out.println("randomAppsList extendTimeBefore after"+remainHours+":"+remainMinutes + ">>"+randomApps.size());
        extTimeText.setText(getString(R.string.boosted_time) + (randomApps.size()*5) + getString(R.string.min));
        startTickTimer(extendHours,remainMinutes);
    }

    /**
     * The quick path shows the current estimate as it is and hides the boosted-time line. No tick
     * timer is started, so the tickers stay still.
     */
    private void showBaseTime(){
        hourTicker.setText(remainHours+"");
        minuteTicker.setText(remainMinutes+"");
        extendTimeText.setText(getString(R.string.time)+remainHours+getString(R.string.hr)+remainMinutes+getString(R.string.min));
        extTimeText.setVisibility(View.GONE);
    }

    /**
     * Runs one step of the progress-circle chain toward step, lasting 100 ms per selected app (1.5
     * s for 15 apps). Its own listener is added first, and listeners run in the order added, so at
     * each end it sees progressStep before the caller's listener advances it. Starting from 0.25,
     * the chain calls it with 0.75, 0.5, 0.75 and 1.0, leaving progressStep at 0.5, 0.75, 1.0 and
     * 1.25. Only after the fourth step does the counter equal 1.25, so only then is the closing
     * sequence scheduled, and the caller's listener, seeing 1.25 > 1.0, starts no further step.
     */
    private void animateProgress(float step, HoloCircularProgressBar target, Animator.AnimatorListener listener) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(target,"progress",step);
        animator.setDuration(randomApps.size() * 100 );

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sums of 0.25 are exact in float, so the equality holds after four additions.
                if(progressStep == 1.25){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timer exists only on the scan path; timerActive keeps this from
                            // cancelling a timer that was never created.
                            if(timerActive){
                                timer.cancel();
                            }
                            // Swaps the scanning views for the battery image and the time text,
                            // then starts the zoom sequence that closes the screen.
                            scanningText.setVisibility(View.GONE);
                            progressCircle.setVisibility(View.GONE);
                            tickerLayout.setVisibility(View.GONE);
                            imageLayout.setVisibility(View.VISIBLE);
                            playZoomOut();
                            batteryImage.setVisibility(View.VISIBLE);
                            extendTimeText.setVisibility(View.VISIBLE);
                        }
                    }, randomApps.size()+200);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addListener(listener);
      animator.reverse();
        animator.start();
        // Advanced after the animator starts, so the caller's end listener reads the next target.
        // The 0.75 passed in the first call does not depend on this counter.
        progressStep = progressStep+0.25f;
    }

    /**
     * RecyclerView adapter for the six-column grid on the scan path. Each cell inflates
     * demo_layout, and its ImageView with id listView gets the app's icon, with the position
     * stored as the view's tag.
     */
    public class AppIconAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<ApplicationInfo> apps;
        private PackageManager packageManager;

        public AppIconAdapter(Context context, ArrayList<ApplicationInfo> randomApps) {

            this.context = context;
            apps = randomApps;
            packageManager = this.context.getPackageManager();
        }

        public AppIconHolder createHolder(ViewGroup viewGroup, int viewType) {

            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.demo_layout,viewGroup, false);

            return new AppIconHolder(v);
        }

        public void bindIcon(AppIconHolder holder, int position) {
            holder.iconView.setImageDrawable(apps.get(position).loadIcon(packageManager));
            holder.iconView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // The cast holds because onCreateViewHolder only returns AppIconHolder.
            bindIcon((AppIconAdapter.AppIconHolder) viewHolder, position);
        }

        public class AppIconHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;

            public AppIconHolder(View v) {
                super(v);
                iconView = (ImageView) v.findViewById(R.id.listView);
            }
        }
    }


    /**
     * Turns a battery intent into a remaining-time estimate. The percent is level / scale × 100,
     * divided by a factor picked by design capacity: ≤2000 uses 5, ≤2500 uses 4.5, ≤3000 uses 4
     * and above that 3. For example, 60 % at 2000 gives 12.0 h, which is 720 min, shown as 12 and
     * 0.
     */
    private class BatteryReceiver extends BroadcastReceiver {
 
        private ThreeIntListener countListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The time tick carries no battery level, so the last battery state is read.
                intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // Without a sticky battery intent, this broadcast updates no estimate and calls no
                // listener.
                if (intent == null) {
                    return;
                }
            }
            // If both extras are missing, the fraction is -1/-1, that is, 100 %. A zero scale
            // makes the float division infinite or NaN, which the int cast turns into an int limit
            // or 0.
            batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
            batteryFraction = (float)level/(float)batteryScale;
            // Truncated, so a fraction of 0.557 gives 55.
            batteryPercent = (int)(batteryFraction * 100);
            // Capacity is read again on every broadcast, before the factor is chosen.
            readBatteryCapacity(context);
            System.out.println("battery capacity" + batteryCapacity);
            if(batteryCapacity <= 2000){
                remainHoursExact = batteryPercent / 5.0;
                System.out.println("remain Timing in 2000"+remainHoursExact);
                // Total minutes come from the exact hours; remainHours and remainMinutes split
                // this total.
                remainTotalMinutes = (int) Math.round(remainHoursExact * 60);
                System.out.println("remain in 2000"+remainTotalMinutes);
                remainHours = remainTotalMinutes / 60;
                System.out.println("remain in hour "+remainHours);
                remainMinutes = remainTotalMinutes % 60;
                System.out.println("remain mint in 2000"+remainMinutes);

            }else if(batteryCapacity <= 2500){
                // For 50 % at a capacity of 2400, 50 / 4.5 = 11.11 h, rounded to 667 min, which is
                // 11 h 7 min.
                remainHoursExact = batteryPercent / 4.5;
                System.out.println("remain Timing in 2500"+remainHoursExact);
                remainTotalMinutes = (int) Math.round(remainHoursExact * 60);
                System.out.println("remain in 2500"+remainTotalMinutes);
                remainHours = remainTotalMinutes / 60;
                System.out.println("remain hour in 2500"+remainHours);
                remainMinutes = remainTotalMinutes % 60;
                System.out.println("remain mint"+remainMinutes);

            } else if(batteryCapacity <= 3000){
                // For 30 % at 2800, 30 / 4 = 7.5 h, which is 450 min, or 7 h 30 min.
                remainHoursExact = batteryPercent / 4.0;
                System.out.println("remain Timing in 3000"+remainHoursExact);
                remainTotalMinutes = (int) Math.round(remainHoursExact * 60);
                System.out.println("remain in 3000"+remainTotalMinutes);
                remainHours = remainTotalMinutes / 60;
                System.out.println("remain hour in 3000"+remainHours);
                remainMinutes = remainTotalMinutes % 60;
                System.out.println("remain mint in 3000"+remainMinutes);
            } else { // 4000 mAh and over
                // For 45 % above 3000, 45 / 3 = 15 h, which is 900 min, or 15 h 0 min.
                remainHoursExact = batteryPercent / 3.0;
                System.out.println("remain Timing in 4000"+remainHoursExact);
                remainTotalMinutes = (int) Math.round(remainHoursExact * 60);
                System.out.println("remain in 4000"+remainTotalMinutes);
                remainHours = remainTotalMinutes / 60;
                System.out.println("remain hour in 4000"+remainHours);
                remainMinutes = remainTotalMinutes % 60;
                System.out.println("remain mint in 4000"+remainMinutes);

            }

            // The listener is set in onCreate before the receiver is registered, so every
            // delivered broadcast reaches it.
            if (countListener != null) {

                countListener.onValues(remainHours, remainMinutes, remainTotalMinutes);
            }
        }

        public void setCountListener(ThreeIntListener listener) {
            countListener = listener;
        }
        
    }

    /**
     * Plays the zoom-out animation on the battery image. Its end starts the zoom-in, and the
     * zoom-in's end finishes the activity, so this is the last step of both load paths. Both
     * animations are loaded fresh on each call.
     */
    private void playZoomOut(){

        final Animation animationZoomIn = AnimationUtils.loadAnimation(this, R.anim.battery_zoomin);
        final Animation animationZoomOut = AnimationUtils.loadAnimation(this, R.anim.battery_zoomout);
        batteryImage.startAnimation(animationZoomOut);
        animationZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                System.out.println("Zoom In Animation 1");

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

                System.out.println("Zoom In Animation 3");
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                System.out.println("Zoom In Animation 2");
                finish();
            }
        });

        animationZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                batteryImage.startAnimation(animationZoomIn);
                System.out.println("Zoom out Animation 1");
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                System.out.println("Zoom out Animation 1");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                System.out.println("Zoom out Animation 1");

            }
        });
    }

    /**
     * Draws a count of 10–23 (nextInt(14) gives 0–13) and takes that many apps from the front of
     * the already shuffled list. When there are fewer launchable apps than the drawn count, it
     * takes a random 5 or more of them (all of them when there are at most 5).
     */
    private ArrayList<ApplicationInfo> pickRandomApps(ArrayList<ApplicationInfo> allApps){
        ArrayList<ApplicationInfo> randomappslist = new ArrayList<>();
        Random random = new Random();
        int listCount = random.nextInt(14)+10;
        if(listCount <= allApps.size()) {
            for(int i=0;i<listCount;i++) {
                randomappslist.add(allApps.get(i));
                System.out.println("randomApps random apps result <="+listCount +" >>"+randomappslist.size());
            }
        }else {
           // Fewer apps than drawn: 5 or more of them, or all when there are at most 5.
           int randnum = allApps.size() > 5 ? random.nextInt(allApps.size()-5)+5 : allApps.size();

            // For 8 apps, nextInt(3) + 5 gives 5, 6 or 7, so a list of more than five is never
            // taken whole here. An empty list gives an empty result.
            for (int j = 0; j<randnum ; j++){
                randomappslist.add(allApps.get(j));
                System.out.println("randomApps random apps result >= "+randnum +" >>"+randomappslist.size());
            }
        } 
        System.out.println("randomApps random apps size"+randomappslist.size());
        return randomappslist;
    }
    
    /**
     * Runs a full scan only when more than 300000 ms (5 min) have passed since the stored time.
     * Because the time is stored only on that path, repeated opens within five minutes of a scan
     * take the quick path, with slideLayout hidden.
     */
    private void startAppLoad(){
        prefs =  new PrefsStore(mContext);
        long lastExitTime = prefs.getExitTime();
        long currentApptime = System.currentTimeMillis();
        if(currentApptime - lastExitTime > 300000){
            prefs.setExitTime(System.currentTimeMillis());
            new AppScanTask().execute();
        }else {
            new RandomAppsLoadTask().execute();
            slideLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Quick path: loads and picks apps like the scan task, but shows the base time and runs only
     * the progress-circle chain, with no icon grid, tick counters or label timer.
     */
    private class RandomAppsLoadTask extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressCircle.setVisibility(View.VISIBLE);
            tickerLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. The fields written here are read in onPostExecute, which
            // AsyncTask runs on the main thread after this returns.
            allApps = filterLaunchable((ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            randomApps = pickRandomApps(allApps);
            gridAdapter = new AppGridAdapter(BatteryActivity.this, randomApps);
            System.out.println("randomAppsList in AsyncTask" + randomApps.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            showBaseTime();

            if (progressCircle != null) {
                imageLayout.setVisibility(View.GONE);
                progressCircle.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                // The first step targets 0.75. The listener then issues further steps at
                // progressStep until it exceeds 1.0, passing itself so that each new animator gets
                // the same listener.
                animateProgress(0.75f, progressCircle, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (progressStep <= 1.0f) {
                            animateProgress(progressStep, progressCircle, this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }
    /**
     * Scan path: loads the apps the same way, then shows the boosted time, a six-column icon grid,
     * the label timer and the row-by-row grid animation.
     */
    private class AppScanTask extends AsyncTask<Void,Void,Void>{



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressCircle.setVisibility(View.VISIBLE);
            tickerLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            allApps = filterLaunchable((ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            System.out.println("applist size "+allApps.size());
            randomApps = pickRandomApps(allApps);
            gridAdapter = new AppGridAdapter(BatteryActivity.this,randomApps);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            System.out.println("roundOfTime"+remainTotalMinutes);
            // Must run before cycleBoostLabel and animateGridCells, because it calls
            // startTickTimer, which creates the handler both of them use.
            showExtendedTime();
            // Six columns match the six cells per row that animateGridCells assumes when it
            // indexes the children.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),6);
            appRecycler.setLayoutManager(layoutManager);
            iconAdapter = new AppIconAdapter(BatteryActivity.this,randomApps);

            appRecycler.setAdapter(iconAdapter);

            if (progressCircle != null){
                imageLayout.setVisibility(View.GONE);
                progressCircle.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
               animateProgress(0.75f, progressCircle, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(progressStep <= 1.0f){
                            animateProgress(progressStep,progressCircle,this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The label timer starts only here, so timerActive is set right after it.
                cycleBoostLabel(randomApps);
                timerActive=true;

            }
             // animateGridCells reads the laid-out grid children through getChildAt, so it is
             // posted 2 s after the adapter is set rather than called at once.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run(){
                    animateGridCells();

                 }
             }, 2000);

        }
    }
    @Override
    public void onBackPressed() {
        // Leaves without the transition that the toolbar's up arrow applies.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call removes the receiver from all three filters it was registered with. It must go
        // through mContext because registration went through that context.
        mContext.unregisterReceiver(batteryReceiver);
    }

}
