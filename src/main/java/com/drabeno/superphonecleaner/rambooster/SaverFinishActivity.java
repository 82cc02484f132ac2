/*
 * Runs the closing screen of the RAM boost: a check animation plays while copies of app icons fly
 * across the layout, then a toast shows and the activity finishes. onCreate starts LoadAppsTask,
 * which above API level M gathers installed apps that have a launch intent and otherwise gathers
 * the running apps. It then starts a Timer whose IconAnimationTask posts every 500 ms to a
 * main-thread Handler that adds and animates four icon views. After 2.5 seconds ActionTask runs
 * "kill_apps": on M and below it calls restartPackage for running apps and measures the freed app
 * count and memory, on every level it cancels the timer, and 800 ms after it completes the screen
 * closes. runningApps and installedApps are written by background tasks and read on the UI thread.
 */
package com.drabeno.superphonecleaner.rambooster;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.ShortcutActivity;
import com.drabeno.superphonecleaner.util.AppActions;
import com.drabeno.superphonecleaner.util.AppEntry;
import com.drabeno.superphonecleaner.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SaverFinishActivity extends AppCompatActivity {

    /**
     * Sent by IconAnimationTask on each tick; handleMessage does not look at the value.
     */
    private static final int MSG_SHOW_ICON_ANIM = 1;
    private ActivityManager activityManager;
    private GridView runningAppsGrid;
    private ArrayList<AppEntry> runningApps;
    private GridAnimationHelper gridAnimator;
    private AppActions appLister;
    private RelativeLayout parentLayout;
    /**
     * Number of running apps found by the "init" action; populateGrid sets at most this many
     * adapters.
     */
    int appCount;
    /**
     * Both are written by killBackgroundApps; freedMemory ends up in whole megabytes.
     */
    private int freedAppCount;
    private long freedMemory;
    private AnimationDrawable checkAnimation;
    private ImageView checkAnimationView;
    private ArrayList<ApplicationInfo> installedApps;
    private float density;
    private Timer timer;
    /**
     * Each icon view the handler adds, four per timer tick.
     */
    private ArrayList<View> animatedViews = new ArrayList<>();
    /**
     * Display size in pixels, filled in onCreate; the icon animators derive their travel distances
     * from it.
     */
    private Rect screenRect = new Rect();
    private ShortcutActivity shortcutActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
       this.shortcutActivity = new ShortcutActivity();

        //reading whether the screen was opened from the shortcut
       // Read under the key the shortcut flow sends ("isShortCut"). A missing key reads as false,
       // which gives the normal themed screen.
       boolean isShortcut =  getIntent().getBooleanExtra("isShortCut", false);
        System.out.println("What is the value"+isShortcut);




        //setting the theme
        if (isShortcut == false) {
            // Set only for the normal launch, and before setContentView so the layout is inflated
            // with this theme.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        }
        setContentView(R.layout.optimizer_finish_activity);

        parentLayout = (RelativeLayout) findViewById(R.id.parent);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        runningAppsGrid = (GridView) findViewById(R.id.runningAppsLayout);

        appLister = new AppActions(this);
        checkAnimationView = (ImageView) findViewById(R.id.ivCheckAnimation);

        //checking the shortcut extra information
        if (isShortcut == true) {
            // A shortcut launch gives the root the trans colour in place of the themed background.
            parentLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        }
        // The cast holds only while the layout gives ivCheckAnimation an AnimationDrawable
        // background.
        checkAnimation = (AnimationDrawable) checkAnimationView.getBackground();


        //getting screen size
        Display display = getWindowManager().getDefaultDisplay();
        display.getRectSize(screenRect);
        //getting density to change dp to pixel
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // density converts dp to pixels: at density 3.0 the 60 dp icons below are 180 px wide.
        density = displayMetrics.density;

        gridAnimator = new GridAnimationHelper(this);
        checkAnimation.start();

        // Both branches do the same thing. Apps load now, and "kill_apps" runs 2.5 s later through
        // a Handler created on the main thread, so the icon timer started after loading runs until
        // that action cancels it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new LoadAppsTask().execute();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    new ActionTask().execute("kill_apps");
                }
            }, 2500);
        } else {
            new LoadAppsTask().execute();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ActionTask().execute("kill_apps");
                }
            }, 2500);
        }


    }


    /**
     * Reached from GridAnimationHelper.animateBackChild when a backward chain ends. Names match by
     * substring: anything containing "launch_new_activity" closes the screen, anything else not
     * containing "none" runs through ActionTask, and a "none" action is ignored.
     */
    public void handleAction(String actionName) {
        //launching the next activity
        if (actionName.contains("launch_new_activity")) {

            finishAndHideGrid();
        }
        else if (!actionName.contains("none")) {

            new ActionTask().execute(actionName);
        }

    }

    /**
     * Caps the pass count at appCount: with 12 running apps and appCount 8 it sets a new adapter 8
     * times. Each adapter lists all of runningApps, so the "init" action must have set runningApps
     * first.
     */
    private void populateGrid() {
        int appCount = runningApps.size();

        if (appCount > this.appCount)
            appCount = this.appCount;

        for (int i = 0; i < appCount; i++) {
            setGridAdapter();
        }
    }

    private void setGridAdapter() {
        // a new adapter is set on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runningAppsGrid.setAdapter(new IconGridAdapter());
            }
        });
    }

    /*
   Kills the background apps and measures the freed app count and memory
    */
    private void killBackgroundApps() {
        System.out.println("here is the printing 2 ");
        // Running apps and free memory are captured before the loop so both differences can be
        // taken after it.
        ArrayList<AppEntry> initial = appLister.getRunningApps();
        long initialMemory = MemoryUtils.getAvailableMemory(this);
        System.out.println("here is the printing 3 ");
        for (AppEntry entry : initial) {
            // Entries named "system", the phone process and this app's own package are skipped.
            if (!entry.getAppPackageName().equals("system")
                    && !entry.getAppPackageName().equals("com.android.phone")
                    && !entry.getAppPackageName().equals(getPackageName())) {
                activityManager.restartPackage(entry.getAppPackageName());
            }
        }
        ArrayList<AppEntry> finalList = appLister.getRunningApps();
        // Difference in list size; zero or less is raised to 1, so 20 apps before and 20 after
        // reports 1.
        freedAppCount = (initial.size() - finalList.size());
        System.out.println("here is the printing 4 " + finalList.size() + " " + initial.size());
        if (freedAppCount <= 0)
            freedAppCount = 1;
        long finalMemory = MemoryUtils.getAvailableMemory(this);
        // Free memory after minus before, then integer-divided down to megabytes: a rise of
        // 157286400 bytes gives 150, and a drop gives a negative value.
        this.freedMemory = finalMemory - initialMemory;
        freedMemory = freedMemory / (1024 * 1024); //converting it to MB
    }


    /**
     * finish() only schedules the close, so the grid can still be hidden in the same call.
     */
    private void finishAndHideGrid() {
        finish();
        runningAppsGrid.setVisibility(View.GONE);
    }

    /**
     * Translates view from its place on screen to the display centre over one second, and
     * fillAfter keeps it there. statusBarOffset, the display height minus the root's measured
     * height, is taken off the target y: with a 1920 px display, a 1840 px root and a 180 px tall
     * view, yDest is 960 - 90 - 80 = 790.
     */
    private void moveToCenter(View view) {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarOffset = dm.heightPixels - parentLayout.getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int xDest = dm.widthPixels / 2;
        xDest -= (view.getMeasuredWidth() / 2);
        int yDest = dm.heightPixels / 2 - (view.getMeasuredHeight() / 2) - statusBarOffset;

        // TranslateAnimation takes deltas from the view's position, so the on-screen location is
        // subtracted from the target.
        TranslateAnimation anim = new TranslateAnimation(0, xDest - location[0], 0, yDest - location[1]);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /*
   Background Task Sections
    */

////// loading the apps
    private class LoadAppsTask extends AsyncTask<String, Void, ArrayList<AppEntry>> {
        @Override
        protected ArrayList<AppEntry> doInBackground(String... strings) {
            return loadApps(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<AppEntry> appEntries) {
            onAppsLoaded(appEntries);
        }

        /**
         * Above M, fills installedApps with launchable installed apps and returns null; otherwise
         * fills runningApps and returns it. The result goes unused, since the handler reads the
         * fields directly.
         */
        protected ArrayList<AppEntry> loadApps(String... strings) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                installedApps = (ArrayList<ApplicationInfo>) getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                installedApps = filterLaunchableApps(installedApps);
                return null;

            } else {

                runningApps = appLister.getRunningApps();
            }


            return runningApps;
        }

        protected void onAppsLoaded(ArrayList<AppEntry> appEntries) {


            super.onPostExecute(appEntries);
            // Created in onPostExecute, on the UI thread and after the fields are loaded, so the
            // handler never runs before its icon list exists. It fires at once and then every 500
            // ms until cancelled.
            timer = new Timer();
            System.out.println("checking onPostExecute");

            timer.schedule(new IconAnimationTask(), 0, 500);

        }
    }

/// adapter showing the running app icons
    private class IconGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero until runningApps is set, so a grid bound early shows nothing.
            return runningApps != null ? runningApps.size() : 0;
        }

        /**
         * getItem wraps its index with a modulo: with 5 apps, index 7 returns app 2.
         */
        @Override
        public Object getItem(int i) {
            //Give a cycling icon look
            return runningApps.get(i % runningApps.size());
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView = new ImageView(SaverFinishActivity.this);
            imageView.setImageDrawable(runningApps.get(i).getAppIcon());

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // you must set the LayoutParams
            // the imageView will not show up without them
            float scale = getResources().getDisplayMetrics().density;
            // 36 dp to pixels, rounded to the nearest pixel: at density 2.0 this is (int) 72.5 =
            // 72.
            int dpAsPixels = (int) (36 * scale + 0.5f);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dpAsPixels, dpAsPixels));
            return imageView;
        }
    }

    /*
    Animation thread
     */
    private class IconAnimationTask extends TimerTask {

        /**
         * Built when the task is constructed in onAppsLoaded on the UI thread, so it is bound to
         * the main looper and handleMessage runs there, even though run() is called on the Timer
         * thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Random random;
                LayoutInflater inflater;

                ImageView iconToAnimate, icon2, icon3, icon4;

                Drawable icon;
                // Above M the icon comes from a random launchable installed app, otherwise from a
                // random running app; nextInt throws IllegalArgumentException if that list is
                // empty.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    random = new Random();
                    int randNumForList = random.nextInt(installedApps.size());
                    icon = installedApps.get(randNumForList).loadIcon(getPackageManager());
                    System.out.println("here is inside if M");
                } else {
                    random = new Random();
                    int randNumForList = random.nextInt(runningApps.size());
                    icon = runningApps.get(randNumForList).getAppIcon();
                    System.out.println("here is inside else not M");
                }
                inflater = LayoutInflater.from(SaverFinishActivity.this);
                // Inflated without a parent, so addView below gives each view RelativeLayout
                // params from parentLayout, which the casts further down rely on.
                iconToAnimate = (ImageView) inflater.inflate(R.layout.ani_image_view, null);
                icon2 = (ImageView) inflater.inflate(R.layout.ani_image_view, null);
                icon3 = (ImageView) inflater.inflate(R.layout.ani_image_view, null);
                icon4 = (ImageView) inflater.inflate(R.layout.ani_image_view, null);


                iconToAnimate.setImageDrawable(icon);
                icon2.setImageDrawable(icon);
                icon3.setImageDrawable(icon);
                icon4.setImageDrawable(icon);


                parentLayout.addView(iconToAnimate);
                parentLayout.addView(icon2);
                parentLayout.addView(icon3);
                parentLayout.addView(icon4);

                //keeping track of the animated views
                animatedViews.add(iconToAnimate);
                animatedViews.add(icon2);
                animatedViews.add(icon3);
                animatedViews.add(icon4);


                RelativeLayout.LayoutParams lrparam = (RelativeLayout.LayoutParams) iconToAnimate.getLayoutParams();
                RelativeLayout.LayoutParams lrparam2 = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
                RelativeLayout.LayoutParams lrparam3 = (RelativeLayout.LayoutParams) icon3.getLayoutParams();
                RelativeLayout.LayoutParams lrparam4 = (RelativeLayout.LayoutParams) icon4.getLayoutParams();
                random = new Random();
                int width = getWindowManager().getDefaultDisplay().getWidth();
                // A random x from 100 to width - 1 pixels, for example 100 to 1079 on a 1080 px
                // screen, passed to sweepAcross.
                int randNumForWidth = random.nextInt(width - 100) + 100;
                // Screen centre in pixels, used as the left margin of icons 1 and 2.
                int xPoint = width / 2;

                //animating top fall down
                lrparam.setMargins(xPoint, (int) (density * -150), 0, 0);
                // Icon 1 starts 150 dp above the top with its left edge at the screen centre, and
                // is 60 dp square.
                lrparam.width = (int) (density * 60);
                lrparam.height = (int) (density * 60);
                fallFromTop(iconToAnimate);

                //animating rise from the bottom toward the center
                lrparam2.setMargins(xPoint, (int) (density * -150), 0, -180);
                lrparam2.width = (int) (density * 60);
                lrparam2.height = (int) (density * 60);

                RelativeLayout.LayoutParams lrparam2_1 = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
                // lrparam2_1 is the same object as lrparam2, so this pins icon2 to the parent's
                // bottom along with the margins set above.
                lrparam2_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sweepAcross(icon2, randNumForWidth);

                //animating horizonatl Slide left to right
                lrparam3.setMargins(-180, 0, 0, 0);
                // The -180 margins for icons 3 and 4 are raw pixels, not scaled by density as the
                // sizes are.
                lrparam3.width = (int) (density * 60);
                lrparam3.height = (int) (density * 60);
                lrparam3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lrparam3.addRule(RelativeLayout.CENTER_IN_PARENT);
                icon3.setLayoutParams(lrparam3);
                slideInLeft(icon3);

                //animating horizonatl slide right to left
                lrparam4.setMargins(0, 0, -180, 0);
                lrparam4.width = (int) (density * 60);
                lrparam4.height = (int) (density * 60);
                lrparam4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lrparam4.addRule(RelativeLayout.CENTER_IN_PARENT);
                icon4.setLayoutParams(lrparam4);
                slideInRight(icon4);
            }
        };

        /**
         * run() is called on the Timer's own thread, so it only posts a message, and the view work
         * happens in mHandler.
         */
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_SHOW_ICON_ANIM);
        }

        /**
         * Animates a fraction from 0 to 1 over 900 ms with acceleration, after a random delay of 0
         * to 499 ms. Each frame rotates the view by angle times the fraction and moves it down by
         * (screen centre y + 150 dp) times the fraction; on a 1920 px tall screen at density 3 the
         * full drop is 960 + 450 = 1410 px. At the end the view is hidden and its drawable
         * cleared, but it remains a child of parentLayout.
         */
        public void fallFromTop(final ImageView view) {
            view.setPivotX(50); //x coord to pivot on
            view.setPivotY(0); //y coord to pivot on

            Random random = new Random();
            long startTime = random.nextInt(500);
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            int mDuration = 900; //in millis
            va.setDuration(mDuration);

            va.setInterpolator(new AccelerateInterpolator());
            va.setStartDelay(startTime);


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Drawn once per animation: Math.random() * 101 truncates to 0..100, so angle runs
                // from 50 to 150 degrees.
                int angle = (int) (Math.random() * 101) + 50;
                int whereToFall = new Random().nextInt(screenRect.right);

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    view.setRotation((float) angle * value);//rotate animation
                    //vertical translation
                    view.setTranslationY((screenRect.exactCenterY() + density * 150) * value);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setImageDrawable(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            va.start();
        }


        /**
         * Same timing and cleanup as fallFromTop, but the icon turns to 90 degrees and moves right
         * by (screen centre y - 120 dp) times the fraction; on a 1920 px tall screen at density 3
         * that is 960 - 360 = 600 px.
         */
        public void slideInLeft(final ImageView view) {
            view.setPivotX(50); //x coord to pivot on
            view.setPivotY(0); //y coord to pivot on

            Random random = new Random();
            long startTime = random.nextInt(500);
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            int mDuration = 900; //in millis
            va.setDuration(mDuration);

            va.setInterpolator(new AccelerateInterpolator());
            va.setStartDelay(startTime);


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int angle = 90;
                int whereToRotate = screenRect.centerY();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    view.setRotation((float) angle * value);//rotate animation
                    //horizontal translation
                    view.setTranslationX((screenRect.exactCenterY() - density * 120) * value);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setImageDrawable(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            va.start();
        }


        /**
         * Mirror of slideInLeft: the same distance with its sign flipped, so the icon moves left.
         */
        public void slideInRight(final ImageView view) {
            view.setPivotX(50); //x coord to pivot on
            view.setPivotY(0); //y coord to pivot on

            Random random = new Random();
            long startTime = random.nextInt(500);
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            int mDuration = 900; //in millis
            va.setDuration(mDuration);

            va.setInterpolator(new AccelerateInterpolator());
            va.setStartDelay(startTime);


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int angle = 90;
                int whereToRotate = screenRect.centerY();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    view.setRotation((float) angle * value);//rotate animation
                    //horizontal translation
                    view.setTranslationX((-screenRect.exactCenterY() + density * 120) * value);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setImageDrawable(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            va.start();
        }


        /**
         * Same timing and cleanup as the others; the icon turns to 90 degrees and moves up by
         * (screen centre x + 120 dp) times the fraction, which is 540 + 360 = 900 px on a 1080 px
         * wide screen at density 3.
         */
        public void sweepAcross(final ImageView view,int whereToFall) {
            view.setPivotX(50); //x coord to pivot on
            view.setPivotY(0); //y coord to pivot on
            Random random = new Random();
            long startTime = random.nextInt(500);
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            int mDuration = 900; //in millis
            va.setDuration(mDuration);

            va.setInterpolator(new AccelerateInterpolator());
            va.setStartDelay(startTime);


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int angle = 90;
                int whereToRotate = screenRect.centerY();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    view.setRotation((float) angle * value);//rotate animation
                    view.setTranslationY((-screenRect.exactCenterX() - density * 120) * value);
                    // Called on every frame, so each update starts a new one-second
                    // TranslateAnimation toward the centre on top of the translation set above.
                    moveToCenter(view);

                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setImageDrawable(null);


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            va.start();

        }

    }

    /**
     * Runs one named action in the background; only the first execute argument is read.
     */
    private class ActionTask extends AsyncTask<String, Void, String> {
        private String action;

        @Override
        protected String doInBackground(String... strings) {
            return runAction(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onActionDone(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Names match by substring in the order shown, so a name containing both "init" and
         * "kill_apps" runs only init. Above M no branch runs, yet the timer is still cancelled.
         */
        protected String runAction(String... strings) {

            action = strings[0];
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                //initiating apps
                if (action.contains("init")) {
                    runningApps = appLister.getRunningApps();
                    System.out.println("here is the length " + runningApps.size());
                    // populateGrid reads appCount and runningApps, so "init" must run before
                    // "load_icon".
                    appCount = runningApps.size();
                }
                //setting the grid adapter
                else if (action.contains("load_icon")) {
                    //populating Adapter
                    populateGrid();
                }
                //killing the background processes
                else if (action.contains("kill_apps")) {
                    System.out.println("here is the printing 1 ");
                    killBackgroundApps();
                }
            }
            // Every action cancels the icon timer. A load that outlasts the 2.5 s delay has not
            // created it yet; onDestroy cancels it then.
            if (timer != null) timer.cancel();
            // Hands onActionDone the requested name, not the branch that matched.
            return strings[0];
        }


        /**
         * Only a name containing "kill_apps" closes the screen: 800 ms later, on a Handler made on
         * the UI thread, the check animation stops, the toast shows and the activity finishes.
         * Other names end here.
         */
        protected void onActionDone(String action) {
            super.onPostExecute(action);
            System.out.println("here is the printing onpost " + action);


            if (action.contains("kill_apps")) {


                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {

                                checkAnimation.stop();
                                Toast.makeText(SaverFinishActivity.this, "Ram Boosted", Toast.LENGTH_SHORT).show();
                                finish();

                            }
                        },

                        800);


            }
        }


    }

    /**
     * Keeps, in input order, only packages for which the PackageManager returns a launch intent; a
     * package whose lookup throws is logged and left out.
     */
    private ArrayList<ApplicationInfo> filterLaunchableApps(ArrayList<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> launchableApps = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo info : list) {
            try {
                if (null != getPackageManager().getLaunchIntentForPackage(info.packageName)) {
                    launchableApps.add(info);
                    System.out.println("<<< applist Size" + launchableApps.size());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return launchableApps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Icons must not keep flying into the layout of a screen the user has left.
        if (timer != null) timer.cancel();
    }



}
