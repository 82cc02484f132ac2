/*
 * Drives a memory-boost screen: it animates the background and a progress wheel, shows running
 * apps as an icon grid, and on a button press stops those apps and fades the icons out before
 * closing. Work moves through CommandTask as string commands: after resume, "init" gathers running
 * apps off the UI thread, then a "load_icon" animation starts. GridAnimationHelper reports steps
 * back through handleTaskStep, which may run further commands. The button sends "kill_apps", which
 * leads to hideIcons, and the "launch_new_activity" step finishes the activity.
 */
package com.drabeno.superphonecleaner.rambooster;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AppActions;
import com.drabeno.superphonecleaner.util.AppEntry;
import com.drabeno.superphonecleaner.util.MemoryUtils;
import com.drabeno.superphonecleaner.util.ProgressWheel;

import java.util.ArrayList;

public class SaverActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressWheel progressWheel;
    private float progressValue;
    private TextView timeLeftView;
    private int progressSteps;
    private int progress;
    private Button optimizeButton;
    private float stepIncrement;
    private ActivityManager activityManager;
    private AppActions appScanner;
    private ArrayList<AppEntry> appList;
    private TextView runningCountView;
    private TextView appCountView;
    private GridView runningAppsGrid;
    private GridAnimationHelper iconAnimator;
    int iconsPerRow;
    private long freedMemory;
    private int killedCount;
    private LinearLayout parentLayout;

    /**
     * Built on the main thread with the activity, so messages sent from the progress thread update
     * the count views there.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; appList is empty until the init command replaces it, so
            // early refreshes show 0.
            if (msg.what == 0) {
                runningCountView.setText(Integer.toString(appList.size()));
                appCountView.setVisibility(View.VISIBLE);
                appCountView.setText(Html.fromHtml(String
                        .format(getResources().getString(R.string.manage_saver_apps),
                                Integer.toString(appList.size()), ""))
                        );
            }
        }
    };
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // With startProgress(100, 100) this loops 360 times at 8 ms each, about three seconds
            // of spinning with 360 count refreshes, and progressValue climbs by 100/360 per step
            // to about 100.
            while (progress < progressSteps) {
                progressWheel.spin();
                progress++;
                progressValue += stepIncrement;
                try {
                    updateHandler.sendEmptyMessage(0);
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saver_activity);
        parentLayout = (LinearLayout) findViewById(R.id.parentSaver);
        // Fades the background through dark gray, yellow and cyan over five seconds.
        ObjectAnimator anim = ObjectAnimator.ofObject(parentLayout, "backgroundColor",
                new ArgbEvaluator(), Color.DKGRAY, Color.YELLOW, Color.CYAN);
        anim.setDuration(5000);
        anim.start();
        progressWheel = (ProgressWheel) findViewById(R.id.progressAppsRunning);
        appList = new ArrayList<AppEntry>();
        appScanner = new AppActions(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        runningCountView = (TextView) findViewById(R.id.nameOfAppsRunning);
        appCountView = (TextView) findViewById(R.id.appCount);
        optimizeButton = (Button) findViewById(R.id.btnoptimizeSaver);
        runningAppsGrid = (GridView) findViewById(R.id.runningAppsLayout);
        timeLeftView = (TextView) findViewById(R.id.timeLeftStatus);

        optimizeButton.setOnClickListener(this);
        iconAnimator = new GridAnimationHelper(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The time-left line stays hidden unless the launching intent carries a "timeLeft"
            // string.
            String value = intent.getStringExtra("timeLeft");
            if (value != null) {
                timeLeftView.setVisibility(View.VISIBLE);
                timeLeftView.setText(Html.fromHtml(String.format(
                        (getResources().getString(R.string.manage_saver__time)), value, "")));
            }
        }
        // Starts the spinner thread at once, before any apps are loaded.
        startProgress(100, 100);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Handler handler = new Handler();
        // Runs on every resume, so returning to the screen scans running apps again after a
        // 1.5-second delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new CommandTask().execute(new String[]{"init"});
            }
        }, 1500);

    }

    private void startProgress(float initial, float toValue) {
        //setting up progress steps
        progressSteps = Math.round(((initial / toValue) * 360));
        stepIncrement = toValue / progressSteps;
        // launching thread
        new Thread(progressRunnable).start();
    }

    private void loadIcons() {
        // The "load_icon" step names the command that runs when this animation reports back, which
        // fills and then shows the grid.
        iconAnimator.startViewAnimation(runningAppsGrid, "load_icon", appScanner.getAnimationParam(this));
    }

    private void addIconViews() {
        // Takes the smaller of the app count and iconsPerRow; right after init they are equal
        // because init sets iconsPerRow to the list size.
        int iconsToCreate = appList.size() > iconsPerRow ? iconsPerRow : appList.size();
        for (int index = 0; index < iconsToCreate; index++) {
            setGridAdapter();
        }
    }

    private void setGridAdapter() {
        // Called from CommandTask's background thread, so the adapter is set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runningAppsGrid.setAdapter(new AppIconAdapter());
            }
        });
    }

    private void showIcons() {
        // Fades icons in from child 0, capped at one row or at the child count when there are
        // fewer children; two seconds later the optimize button animates with a "none" step, which
        // handleTaskStep ignores.
        iconAnimator.attachGrid(runningAppsGrid, R.anim.opt_fade_in);
        if (runningAppsGrid.getChildCount() > iconsPerRow) {
            iconAnimator.setMaxCount(iconsPerRow);
            iconAnimator.setPosition(0);
        } else {
            iconAnimator.setMaxCount(runningAppsGrid.getChildCount());
            iconAnimator.setPosition(0);
        }
        iconAnimator.animateNextChild(runningAppsGrid.getChildAt(0));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconAnimator.startViewAnimation(optimizeButton, "none", appScanner.getAnimationParam(SaverActivity.this));
            }
        }, 2000);
    }

    private void killRunningApps() {
        // Snapshots running apps and available memory before stopping anything, then compares both
        // afterwards.
        ArrayList<AppEntry> apps = appScanner.getRunningApps();
        long beforeMemory = MemoryUtils.getAvailableMemory(SaverActivity.this);
        for (AppEntry entry : apps) {
            String packageName = entry.getAppPackageName();
            // The loop skips these three package names.
            if (!packageName.equals("system") && !packageName.equals("com.android.phone")
                    && !packageName.equals("com.phonebooster.ramusage")) {
                activityManager.restartPackage(packageName);
            }
        }
        ArrayList<AppEntry> remainingApps = appScanner.getRunningApps();
        // Example: 12 apps before and 9 after give 3; if none disappeared, or more appeared, the
        // count is forced to 1.
        killedCount = apps.size() - remainingApps.size();
        if (killedCount <= 0) {
            killedCount = 1;
        }
        freedMemory = MemoryUtils.getAvailableMemory(SaverActivity.this) - beforeMemory;
        // Integer division by 1,048,576, so 52,428,800 becomes 50 and any difference under that
        // divisor becomes 0.
        freedMemory = freedMemory / (1024 * 1024);
    }

    private void hideIcons() {
        // The row size is recomputed from the first child's width. With no running apps the grid
        // has no child to fade, so the screen closes at once.
        if (runningAppsGrid.getChildCount() == 0) {
            handleTaskStep("launch_new_activity");
            return;
        }
        computeIconsPerRow(runningAppsGrid.getChildAt(0).getWidth());
        iconAnimator.setAnimResId(R.anim.opt_fade_out);
        // Fading out runs backwards: the position starts at iconsPerRow or at the child count, and
        // the first child animated is the one at getPreviousPosition().
        if (runningAppsGrid.getChildCount() > iconsPerRow) {
            iconAnimator.setMaxCount(iconsPerRow);
            iconAnimator.setPosition(iconsPerRow);
        } else {
            iconAnimator.setMaxCount(runningAppsGrid.getChildCount());
            iconAnimator.setPosition(runningAppsGrid.getChildCount());
        }

        iconAnimator.animateBackChild(runningAppsGrid.getChildAt(iconAnimator.getPreviousPosition()));
    }

    /**
     * GridAnimationHelper's listeners report here when an animation ends: "launch_new_activity"
     * (every icon faded out) closes the screen, "none" does nothing, and any other step runs as a
     * command.
     */
    public void handleTaskStep(String step) {
        // Matching uses contains, so a step string that merely includes one of these words is
        // treated as that step.
        if (step.contains("launch_new_activity")) {
            finish();
        } else if (!step.contains("none")) {
            new CommandTask().execute(new String[]{step});
        }
    }

    public void computeIconsPerRow(int viewWidth) {
        System.out.println("width is here " + viewWidth);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division floors the result: a 1080-pixel display with 100-pixel icons gives 10
        // per row.
        iconsPerRow = width / viewWidth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnoptimizeSaver:
                // Disabling the button keeps a second kill pass from starting while one runs.
                optimizeButton.setEnabled(false);
                new CommandTask().execute(new String[]{"kill_apps"});
                break;
        }
    }

    /**
     * doInBackground runs runCommand off the UI thread, and onPostExecute passes the same command
     * string to onCommandDone on the UI thread.
     */
    private class CommandTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return runCommand((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCommandDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String runCommand(String... commands) {
            String command = commands[0];
            if (command.contains("init")) {
                appList = appScanner.getRunningApps();
                System.out.println("here is the length " + appList.size());
                // The row size starts as the full app count; hideIcons later replaces it with a
                // width-based value.
                iconsPerRow = appList.size();
            } else if (command.contains("load_icon")) {
                addIconViews();
            } else if (command.contains("kill_apps")) {
                killRunningApps();
            }
            // Returning the command lets onCommandDone pick the matching UI step.
            return commands[0];
        }

        protected void onCommandDone(String command) {
            super.onPostExecute(command);
            if (command.contains("init")) {
                loadIcons();
            } else if (command.contains("load_icon")) {
                showIcons();
            } else if (command.contains("kill_apps")) {
                hideIcons();
            }
        }
    }

    private class AppIconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = 0;
            if (appList != null) {
                size = appList.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // The modulo maps any position back into the list's range.
            return appList.get(position % appList.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(SaverActivity.this);
            imageView.setImageDrawable(appList.get(position).getAppIcon());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Converts 36 dp to pixels, rounding by adding 0.5 before the int cast: at density
            // 2.625, 94.5 + 0.5 becomes 95.
            float px = 36 * (SaverActivity.this.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (px + 0.5f),
                    (int) (px + 0.5f)));
            return imageView;
        }
    }

}
