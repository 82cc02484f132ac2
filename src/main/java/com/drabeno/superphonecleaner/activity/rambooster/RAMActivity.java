/*
 * Shows the device's RAM usage with a counting ticker and a colour-sweeping header, then shows a
 * grid of app icons and an optimise button that stops background packages and opens the rocket
 * screen. The work is split into named steps ("init", "load_icon", "kill_apps") that ScanTask
 * runs: its background half gathers data or builds views, and its UI half starts the next
 * animation. handleTaskStep turns a step name into a new ScanTask, or handles
 * "launch_new_activity" and "none" itself. On API levels above M the icons come from installed
 * apps with a launch intent; at M and below they come from the running-app list, and only that
 * path stops packages. The steps share state through fields such as launchableApps, runningApps
 * and iconLimit, which "init" must fill before "load_icon" reads them.
 */
package com.drabeno.superphonecleaner.activity.rambooster;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.rambooster.GridAnimationHelper;
import com.drabeno.superphonecleaner.rocketanimation.RocketActivity;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.drabeno.superphonecleaner.util.AppActions;
import com.drabeno.superphonecleaner.util.AppEntry;
import com.drabeno.superphonecleaner.util.MemoryUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RAMActivity extends AppCompatActivity implements View.OnClickListener  {

     /**
      * Counts up from tickCounter during the RefreshTimer animation, then settles on the real RAM
      * usage percent.
      */
     TickerView ramTicker;

    private ActivityManager activityManager;
    /**
     * Static text of used RAM, set in onCreate and read again by startTicker for the total-RAM
     * label.
     */
    public static String memorySummary;
    private Button ramOptimizeButton;
    private boolean isOptimizing = false;
    private GridView appsGrid;
    /**
     * Running apps used on API M and below; "init" replaces this list and LegacyIconAdapter reads
     * it.
     */
    private ArrayList<AppEntry> runningApps;


    private ArrayList<ApplicationInfo> installedApps;
    /**
     * A prefix of installedApps chosen by pickRandomApps; AppIconAdapter draws from it on API
     * levels above M.
     */
    private ArrayList<ApplicationInfo> launchableApps;
    private AppActions appListLoader;
    private TextView totalRamText, timeLeftText;
    private GridAnimationHelper boostAnimator;
    private RelativeLayout actionLayout,optimizedLayout;
    /**
     * killedCount is set by killRunningApps and never below 1. iconLimit is set by "init" to the
     * chosen list's size and caps both the icon views and the animated grid children.
     */
    private int killedCount, iconLimit;
    /**
     * Megabytes gained by killRunningApps, found by integer division of a byte difference.
     */
    private long freedMemory;


    private LinearLayout adBannerLayout;

    /**
     * Starts at 1 and is never reset, so a second startTicker run keeps counting from where the
     * last one stopped.
     */
    private int tickCounter = 1;


    /**
     * Holds the last optimise time that isOptimizeDue compares against, plus the home exit time
     * written on click.
     */
    private PrefsStore optimizeHistory;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ramactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.phoneboost));
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        optimizeHistory = new PrefsStore(getApplicationContext());

        actionLayout = (RelativeLayout) findViewById(R.id.actionlayout);
        totalRamText = (TextView) findViewById(R.id.totalRam);
        optimizedLayout = (RelativeLayout) findViewById(R.id.rlRamOptimized);
        adBannerLayout = (LinearLayout) findViewById(R.id.adsBannerphone);
        AdBannerLoader adBannerLoader = new AdBannerLoader();
        adBannerLayout.addView(adBannerLoader.getBannerView(this));


        // The bands are at most 20, 21 to 50, 51 to 75, and above 75. For example, 60 picks the
        // third sweep, dark grey to primary to yellow to green, over 5 seconds.
        int level=MemoryUtils.getRamUsagePercent(this);

        // Background colour sweep depends on the current RAM usage level
        if (level<=20){
            ObjectAnimator anim = ObjectAnimator.ofObject(actionLayout, "backgroundColor", new ArgbEvaluator(),Color.DKGRAY,Color.YELLOW, getResources().getColor(R.color.colorPrimary));
            anim.setDuration(5000);
            anim.start();

        }
        else if (level > 20 && level <= 50)
        {
            ObjectAnimator anim = ObjectAnimator.ofObject(actionLayout, "backgroundColor", new ArgbEvaluator(), Color.DKGRAY,getResources().getColor(R.color.colorPrimary), Color.YELLOW);
            anim.setDuration(5000);
            anim.start();
        }

           else if (level > 50 && level <= 75)
        {
           ObjectAnimator anim = ObjectAnimator.ofObject(actionLayout, "backgroundColor", new ArgbEvaluator(), Color.DKGRAY,getResources().getColor(R.color.colorPrimary), Color.YELLOW, Color.GREEN);
            anim.setDuration(5000);
            anim.start();
        }
        else
        {
              ObjectAnimator anim = ObjectAnimator.ofObject(actionLayout, "backgroundColor", new ArgbEvaluator(), Color.DKGRAY,Color.YELLOW, Color.RED);
            anim.setDuration(5000);
            anim.start();
        }


        Typeface.createFromAsset(getAssets(), "fonts/main.ttf");
        ramTicker = (TickerView) findViewById(R.id.seekArcProgress2);
        runningApps = new ArrayList<>();
        appListLoader = new AppActions(this);

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ramOptimizeButton = (Button) findViewById(R.id.btnoptimizeSaver);
        // This has to run before startTicker, because startTicker reads memorySummary for the
        // total label.
        memorySummary = MemoryUtils.getUsedRamText(RAMActivity.this);
        ramOptimizeButton.setText("OPTIMIZE " + memorySummary);
        appsGrid = (GridView) findViewById(R.id.runningAppsLayout);
        timeLeftText = (TextView) findViewById(R.id.timeLeftStatus);
        ramOptimizeButton.setOnClickListener(this);



        boostAnimator = new GridAnimationHelper(RAMActivity.this);


        // The "timeLeft" extra is optional: without it the status text keeps its layout
        // visibility.
        Intent intent = getIntent();
        if (null != intent) {
            String timeLeft = intent.getStringExtra("timeLeft");
            if (timeLeft != null) {
                timeLeftText.setVisibility(View.VISIBLE);
                timeLeftText.setText(Html.fromHtml(String.format(getResources().getString(R.string.manage_saver__time), timeLeft, "")));
            }
        }


        // Needs totalRamText and ramTicker, so it stays after the view lookups above.
        startTicker();
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // finish() runs before the exit transition is played, and super is still called after
            // the break.
            case android.R.id.home:

                finish();
                new AnimationHelper().playTransition(RAMActivity.this, false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Fills the "used/total" label, then starts a Timer that first fires at once and then every
     * second. Each firing drives the ticker through RefreshTimer toward maxValue, the usage
     * percent read here.
     */
    private void startTicker() {

        totalRamText.setText(memorySummary + "/" + MemoryUtils.getTotalRamText());
        Typeface tFace = Typeface.createFromAsset(getAssets(), "fonts/main.ttf");
        int maxValue = MemoryUtils.getRamUsagePercent(RAMActivity.this);
        ramTicker.setCharacterList(com.robinhood.ticker.TickerUtils.getDefaultNumberList());
        ramTicker.setTypeface(tFace);

        new Timer().scheduleAtFixedRate(new RefreshTimer(maxValue), 0, 1000);
    }

    /**
     * Post-increment: the first call returns 1 and leaves the counter at 2.
     */
    private int nextTick() {
        return tickCounter++;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();


        // Above M, the scan runs only once more than a minute has passed since the last optimise;
        // otherwise just the ticker restarts. At M and below the scan is started on every resume.
        // The 1.5 s delay leaves time for the layout before the task starts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            if (isOptimizeDue()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ScanTask().execute("init");
                    }
                }, 1500);
            }
            else {
                startTicker();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ScanTask().execute("init");
                }
            }, 1500);
        }


    }


    /**
     * Keeps each app the package manager can start with a launch intent. An app whose lookup
     * throws is printed and left out, so an empty input or all failures give an empty list.
     */
    private ArrayList<ApplicationInfo> filterLaunchable(ArrayList<ApplicationInfo> allApps) {

        ArrayList<ApplicationInfo> launchApps = new ArrayList<>();

        for (ApplicationInfo app : allApps) {

            try {
                if (getPackageManager().getLaunchIntentForPackage(app.packageName) != null) {
                    launchApps.add(app);
                    System.out.println("<<< applist Size" + launchApps.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return launchApps;
    }

    /**
     * Hands the grid and the "load_icon" step name to GridAnimationHelper, whose code decides when
     * that step is carried on.
     */
    private void loadIcons() {

        boostAnimator.startViewAnimation(appsGrid, "load_icon", appListLoader.getAnimationParam(RAMActivity.this));
    }

    /**
     * A raw AsyncTask whose result is the step name it ran, so the UI half can branch on the same
     * step as the background half.
     */
    private class ScanTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw task gets its steps as an Object[], so the step is passed on by itself.
            return runTask((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTaskFinished((String) result);
        }

        /**
         * Runs off the main thread. Each branch is matched with contains(), so a step string is
         * handled by the first of init, load_icon or kill_apps that it contains.
         */
        protected String runTask(String... steps) {
            String step = steps[0];

            // Above M, installed apps are filtered to launchable ones and a subset is kept. At M
            // and below, running apps are listed. Either way iconLimit becomes that list's size.
            if (step.contains("init")) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    System.out.println("when version is greater than M INIT doIN");
                    installedApps = filterLaunchable((ArrayList<ApplicationInfo>) getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
                    launchableApps = pickRandomApps(installedApps);
                    iconLimit = launchableApps.size();
                } else {
                    System.out.println("when version is smaller than M INIT doIN");
                    runningApps = appListLoader.getRunningApps();
                    System.out.println("here is the length " + runningApps.size());
                    iconLimit = runningApps.size();

                }
            } else if (step.contains("load_icon")) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    createIconViewsApi();
                } else {
                    createIconViewsLegacy();
                }
            }
            else if (step.contains("kill_apps")) {
                // The kill only runs at M and below; above M this step does no work.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                    killRunningApps();
            }

            return steps[0];
        }



        /**
         * Runs on the main thread with the step that runTask returned. After "init" it starts the
         * icon loading, and after "load_icon" it animates the icons.
         */
        protected void onTaskFinished(String step) {
            super.onPostExecute(step);

            if (step.contains("init")) {
                System.out.println("i am here INIT");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    System.out.println("when version is greater than M INIT onPost");
                    loadIcons();

                } else {
                    System.out.println("when version is smaller than M INIT onPost");
                    loadIcons();
                }
            } else if (step.contains("load_icon")) {

                System.out.println("inside loadicon view");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    animateIcons();
                } else {

                    animateIcons();
                }
            } else if (step.contains("kill_apps")) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                }
            }


        }
    }



    /**
     * Counts the ticker up for tickTarget (30) displayed steps, then shows the real percent. Timer
     * calls run() on its own thread, so each call posts the UI work to the main looper.
     */
    class RefreshTimer extends TimerTask {
        private int tickTarget = 30;
        private int ticks = 0;
        private int maxValue = 0;

        RefreshTimer(int maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public void run() {
            // Each timer firing starts a chain that reposts itself every 500 ms. All chains share
            // the ticks counter of this task.
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After tickTarget steps, show the real value and stop counting
                    if (ticks == tickTarget) {
                        // cancel() stops the Timer from calling this task again. The return ends
                        // this chain, so it is not reposted.
                        ramTicker.setText(maxValue + "");
                        RefreshTimer.this.cancel();

                        System.out.println("i am here");
                        // The "optimized" banner shows only above M and only when the last
                        // optimise was within the past minute.
                        if ((!isOptimizeDue()) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)) {
                            optimizedLayout.setVisibility(View.VISIBLE);


                        }

                        return;
                    }

                    new Random().nextInt(50);
                    // The displayed number comes from nextTick, not from the RAM value, so it
                    // climbs 1, 2, 3 and so on until the final value replaces it.
                    ramTicker.setText(nextTick() + "");

                    // ticks is increased after the repost is queued. The next check happens 500 ms
                    // later, when ticks already holds the new count.
                    refresh.postDelayed(this, 500);
                    ticks++;
                }
            }, 100);

        }
    }



    /**
     * Builds a fresh ImageView for each position instead of reusing convertedView. The count is 0
     * while launchableApps is null.
     */
    private class AppIconAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {

            ImageView iconView = new ImageView(RAMActivity.this);

            ApplicationInfo app = launchableApps.get(position);
            iconView.setImageDrawable(app.loadIcon(getPackageManager()));
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Converts 36 dp to pixels, rounded by adding 0.5 and truncating. At density 1.5 this
            // gives 54.5, stored as 54 px.
            int iconSize = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);

            iconView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
            return iconView;
        }

        @Override
        public int getCount() {
            return launchableApps != null ? launchableApps.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Wraps the position with modulo, so 12 with 10 apps returns the entry at index 2.
            // getView itself indexes without wrapping.
            return launchableApps.get(position % launchableApps.size());
        }

        @Override
        public long getItemId(int position) {

            return position;
        }
    }

    /**
     * Same layout as AppIconAdapter, but draws icons from runningApps AppEntry objects, for API M
     * and below.
     */
    private class LegacyIconAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {

            ImageView iconView = new ImageView(RAMActivity.this);

            AppEntry app = runningApps.get(position);
            iconView.setImageDrawable(app.getAppIcon());
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int iconSize = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);

            iconView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
            return iconView;
        }

        @Override
        public int getCount() {
            return runningApps != null ? runningApps.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return runningApps.get(position % runningApps.size());
        }

        @Override
        public long getItemId(int position) {

            return position;
        }
    }



    /**
     * nMax is the smaller of the list size and iconLimit. Since "init" sets iconLimit to that
     * size, nMax equals the size here.
     */
    private void createIconViewsApi() {
        System.out.println("here is the createRunningAppsIconViewM loadicon " + launchableApps.size());
        int nMax;
        System.out.println("bhanu check horizontal limit " + iconLimit);
        if (launchableApps.size() > iconLimit) {
            nMax = iconLimit;
            System.out.println("bhanu check if");
        } else {
            System.out.println("bhanu check else");
            nMax = launchableApps.size();
        }
        for (int i = 0; i < nMax; i++) {
            System.out.println("bhanu check for ");
            updateIconsOnUi();
        }
    }

    private void createIconViewsLegacy() {
        int nMax;
        if (runningApps.size() > iconLimit) {
            nMax = iconLimit;

        } else {
            nMax = runningApps.size();
        }
        for (int i = 0; i < nMax; i++) {
            updateIconsOnUi();
        }
    }

    private void updateIconsOnUi() {
        System.out.println("bhanu check update ui");
        // This runs inside doInBackground, so setting the adapter is posted to the UI thread. Each
        // post installs a new adapter over the same list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("inside mlist");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    appsGrid.setAdapter(new AppIconAdapter());
                } else {
                    appsGrid.setAdapter(new LegacyIconAdapter());
                }
            }
        });
    }

    /**
     * Calls invalidate() on the grid once per entry in runningApps; an empty list causes no redraw
     * request.
     */
    public void refreshGrid(final int limit) {
        for (int i = 0; i < runningApps.size(); i++) {
            appsGrid.invalidate();
        }
    }

    /**
     * Animates at most iconLimit of the grid's children, starting at index 0. Two seconds later it
     * hands the optimise button to the helper with step "none", which handleTaskStep ignores.
     */
    private void animateIcons() {

        boostAnimator.attachGrid(appsGrid, R.anim.opt_fade_in);
        if (appsGrid.getChildCount() > iconLimit) {
            boostAnimator.setMaxCount(iconLimit);
            boostAnimator.setPosition(0);
        } else {
            boostAnimator.setMaxCount(appsGrid.getChildCount());
            boostAnimator.setPosition(0);
        }

        // getChildAt(0) is null when the grid has no laid-out children yet; that null is what the
        // helper receives.
        boostAnimator.animateNextChild(appsGrid.getChildAt(0));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boostAnimator.startViewAnimation(ramOptimizeButton, "none", appListLoader.getAnimationParam(RAMActivity.this));
            }
        }, 2000);
    }





    /**
     * Runs on the ScanTask background thread. The running-app list and available memory are taken
     * both before and after the restarts, and the two snapshots are compared.
     */
    private void killRunningApps() {

        ArrayList<AppEntry> beforeKillApps = appListLoader.getRunningApps();

        long ramAvailBefore = MemoryUtils.getAvailableMemory(RAMActivity.this);


        for (AppEntry app : beforeKillApps) {
            // The three named packages are skipped; every other running package is passed to
            // restartPackage.
            if (!((app.getAppPackageName().equals("system")) ||
                    (app.getAppPackageName().equals("com.android.phone")) ||
                    (app.getAppPackageName().equals("com.phonebooster.ramusage"))))
                activityManager.restartPackage(app.getAppPackageName());
        }


        ArrayList<AppEntry> afterKillApps = appListLoader.getRunningApps();

        // Example: 14 running before and 9 after gives 5. With 9 and 9 the result is 0, which the
        // next check raises to 1.
        killedCount = (beforeKillApps.size() - afterKillApps.size());

        if (killedCount <= 0)
            killedCount = 1;

        long ramAvailAfter = MemoryUtils.getAvailableMemory(RAMActivity.this);

        // Freed memory in megabytes
        freedMemory = ramAvailAfter - ramAvailBefore;
        // Integer division truncates, so a gain of 52,428,800 gives 50, and any gain under
        // 1,048,576 gives 0.
        freedMemory = freedMemory / (1024 * 1024);


    }


    /**
     * Reached only from handleTaskStep with "launch_new_activity". finish() only schedules
     * teardown, so the lines after it still run before RocketActivity starts.
     */
    private void showResultAndFinish() {



        finish();
        appsGrid.setVisibility(View.GONE);


        estimateTimeLeft(killedCount);

        Intent rocketIntent = new Intent(this, RocketActivity.class);


        startActivity(rocketIntent);

    }


    /**
     * Recording the time first makes isOptimizeDue false for the next minute. Disabling the button
     * blocks a second tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnoptimizeSaver) {
            recordOptimizeTime();
            ramOptimizeButton.setEnabled(false);


            startActivity(new Intent(RAMActivity.this, RocketActivity.class));

            finish();
            // The kill task still starts after finish(), because finish() does not stop this
            // method. It keeps a reference to the activity while it runs.
            new ScanTask().execute("kill_apps");

            optimizeHistory.setHomeExitTime(System.currentTimeMillis());


        }
    }

    /**
     * "launch_new_activity" ends the screen, and "none" does nothing. Any other name starts a new
     * ScanTask, which acts only when the name contains init, load_icon or kill_apps.
     */
    public void handleTaskStep(String step) {

        if (step.contains("launch_new_activity")) {
            showResultAndFinish();
        } else if (step.contains("none")) {
            return;
        } else {
            new ScanTask().execute(step);
        }
    }

    // Optimizing is due again once a minute has passed since the last run
    private boolean isOptimizeDue() {
        long lastOptimizeTime = optimizeHistory.getExitRamTime();

        // The comparison is strict: 61,000 ms since the last run returns true, while exactly
        // 60,000 ms returns false.
        if (System.currentTimeMillis() - lastOptimizeTime > 60000) {
            return true;
        }
        return false;
    }

    private void recordOptimizeTime() {
        optimizeHistory.setExitRamTime(System.currentTimeMillis());

    }


    /**
     * Takes entries from the start of the list in its given order; the only random part is how
     * many. Example: with 40 apps and a draw of 17, apps 0 to 16 are kept.
     */
    private ArrayList<ApplicationInfo> pickRandomApps(ArrayList<ApplicationInfo> allApps) {
        ArrayList<ApplicationInfo> randomApps = new ArrayList<>();
        Random random = new Random();
        // nextInt(20) gives 0 to 19, so the count drawn is between 10 and 29.
        int no_of_apps = random.nextInt(20) + 10;


        // Example: with 12 apps and a draw of 20, the else branch uses nextInt(7) + 5, keeping 5
        // to 11 apps. With 0 apps, nothing is kept.
        if (no_of_apps <= allApps.size()) {
            for (int i = 0; i < no_of_apps; i++) {
                randomApps.add(allApps.get(i));
                System.out.println("randomApps random apps result <=" + no_of_apps + " >>" + randomApps.size());

            }
        } else {
            // Fewer apps than drawn: 5 or more of them, or all when there are at most 5.
            int extra_apps = allApps.size() > 5 ? random.nextInt(allApps.size() - 5) + 5 : allApps.size();
            for (int i = 0; i < extra_apps; i++) {
                randomApps.add(allApps.get(i));
                System.out.println("randomApps random apps result >= " + extra_apps + " >>" + randomApps.size());
            }
        }
        System.out.println("randomApps random apps size" + randomApps.size());

        return randomApps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    public void onRamLevelChanged(int level) {
    }

    /**
     * Maps a count to a time label through the thresholds 30, 25, 20, 15, 10, 5 and 0, each
     * checked with a strict greater-than. For example, 12 gives "35 mins" and 5 gives "15 mins".
     * Zero or a negative count returns null.
     */
    public String estimateTimeLeft(int count) {
        String estimatedTime = null;

        if (count > 30) {
            estimatedTime = "1 hr 27 mins";
        } else if (count > 25) {
            estimatedTime = "1 hr 15 mins";
        } else if (count > 20) {
            estimatedTime = "50 mins";
        } else if (count > 15) {
            estimatedTime = "40 mins";
        } else if (count > 10) {
            estimatedTime = "35 mins";
        } else if (count > 5) {
            estimatedTime = "25 mins";
        } else if (count > 0) {
            estimatedTime = "15 mins";
        } else {
            estimatedTime = null;
        }
        return estimatedTime;
    }

}
