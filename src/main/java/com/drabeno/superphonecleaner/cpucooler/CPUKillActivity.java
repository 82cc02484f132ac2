/*
 * Shows the battery temperature and a short list of launchable apps, with an optimize button that
 * empties the list and closes the screen. onCreate adds the ad banner and toolbar and registers
 * batteryReceiver. If more than a minute has passed since the stored exit time, it runs
 * LoadAppsTask 1500 ms later. That task reads installed apps on a worker thread into installedApps
 * and shuffledApps. Back on the main thread it builds KillAppAdapter over shuffledApps and reveals
 * the button. The button disables itself and calls killAdapter.kill, which removes rows on a timer
 * and finally calls onKillFinished.
 */
package com.drabeno.superphonecleaner.cpucooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import lib.recyclerview.item.animators.SlideItemAnimator;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.util.AnimationHelper;

import java.util.ArrayList;
import java.util.Collections;

public class CPUKillActivity extends AppCompatActivity {

    /**
     * Up to 12 launchable apps in shuffled order. LoadAppsTask writes this list on a worker thread
     * and hands it to KillAppAdapter, whose removals shrink this same list.
     */
    private ArrayList<ApplicationInfo> shuffledApps;
    private ArrayList<ApplicationInfo> installedApps;
    private AppListAdapter appListAdapter;
    private RecyclerView appListView;
    private TextView temperatureText;
    /**
     * Last raw EXTRA_TEMPERATURE reading, in tenths of a degree Celsius.
     */
    private int batteryTemp = 0;
    /**
     * Last positive reading converted to degrees. It stays 0 until such a reading arrives.
     */
    private float batteryTempCelsius = 0;
    private PrefsStore prefsStore;
    private LinearLayout adsBannerLayout;
    private AnimationHelper animationHelper;

    private KillAppAdapter killAdapter;
    private Button optimizeButton;


    /**
     * Receives ACTION_BATTERY_CHANGED broadcasts on the main thread and passes each intent to
     * onBatteryChanged.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_kill_activity);


        // Ad banner
        this.adsBannerLayout = (LinearLayout) findViewById(R.id.adsBannercpuKill);
        AdBannerLoader bannerLoader = new AdBannerLoader();
        adsBannerLayout.addView(bannerLoader.getBannerView(this));

        // Animation
        this.animationHelper = new AnimationHelper();

        // Init UI
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getResources().getString(R.string.cpu_cooler));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.appListView = (RecyclerView) findViewById(R.id.listVIew);
        this.temperatureText = (TextView) findViewById(R.id.cpuTemp);

        IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Registered once temperatureText is set: the sticky battery state may be delivered
        // right away.
        registerReceiver(batteryReceiver, batteryIntentFilter);


        optimizeButton = (Button) findViewById(R.id.btnoptimizeSaver);

        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps a second tap from starting another kill chain
                // on the same list.
                v.setEnabled(false);
                killAdapter.kill();
            }
        });


        this.prefsStore  = new PrefsStore(CPUKillActivity.this);

        appListAdapter = new AppListAdapter();

        // The app list loads only when isCooldownOver is true, 1500 ms after creation. Otherwise
        // killAdapter stays unassigned and setupAdapter never runs.
        if (isCooldownOver()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadAppsTask().execute("init");
                }
            }, 1500);
        }
    }


    /**
     * Called by KillAppAdapter after its last timed step. It only closes this screen.
     */
    public void onKillFinished(){
        CPUKillActivity.this.finish();
        System.out.println("0643 showfull 1");
    }

    private boolean isCooldownOver() {
        long exitTime = prefsStore.getExitCpuTime();
        long currentTime = System.currentTimeMillis();
        long difference = currentTime - exitTime;
        // One minute in milliseconds, 60000. Example: an exit 45 s ago gives 45000, not above the
        // limit, so the result is false. An exit 61 s ago gives 61000 and true.
        long timeLimit = 1*60*1000;
        if (difference > timeLimit) {
            return true;
        }
        return  false;
    }

    private class AppRowHolder {
        private TextView nameText;
        ImageView icon;
    }

    /**
     * Keeps only packages for which PackageManager returns a launch intent, in input order. A
     * package whose lookup throws is logged and left out, so one bad entry does not stop the scan.
     */
    private ArrayList<ApplicationInfo> filterLaunchableApps(
            ArrayList<ApplicationInfo> applicationInfos) {
        ArrayList<ApplicationInfo> filteredApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo appInfo : applicationInfos) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                if (null != intent) {
                    filteredApps.add(appInfo);
                    System.out.println("<<< applist Size"+filteredApps.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return filteredApps;
    }

    /**
     * The first 12 are taken in the given order (all of them when there are fewer), and then only
     * those are shuffled.
     */
    private ArrayList<ApplicationInfo> pickRandomApps(ArrayList<ApplicationInfo> applicationInfos) {
        // Example: 30 launchable apps give 12 rows, and an empty input gives an empty list.
        int maxCount = Math.min(12, applicationInfos.size());

        ArrayList<ApplicationInfo> returnedApps = new ArrayList<ApplicationInfo>();
        for (int index = 0; index < maxCount; index++) {
            returnedApps.add(applicationInfos.get(index));
        }
        Collections.shuffle(returnedApps);

        return returnedApps;
    }



    /**
     * Moves the package scan off the main thread. doInBackground runs loadInstalledApps on a
     * worker, and onPostExecute then calls setupAdapter on the main thread with the same status
     * string.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... param) {
            return loadInstalledApps(param);
        }

        @Override
        protected void onPostExecute(String param) {
            setupAdapter(param);
        }


        protected String loadInstalledApps(String... param) {

            String status = param[0];

            // Only a status containing init rescans. Any other status leaves installedApps and
            // shuffledApps as they were.
            if (status.contains("init")) {
                System.out.println("when version is greater than M INIT doIN");
                PackageManager packageManager = getPackageManager();
                ArrayList<ApplicationInfo> applicationInfos = (ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                // These fields are written on the worker thread and read in setupAdapter.
                // AsyncTask makes writes done in doInBackground visible to onPostExecute.
                installedApps = filterLaunchableApps(applicationInfos);
                shuffledApps = pickRandomApps(installedApps);
            }

            return status;

        }

        protected void setupAdapter(String param) {
            super.onPostExecute(param);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CPUKillActivity.this);
            appListView.setLayoutManager(linearLayoutManager);


            // some timimg for display items
            appListView.getItemAnimator().setRemoveDuration(2000);
            appListView.getItemAnimator().setMoveDuration(2000);
            appListView.getItemAnimator().setChangeDuration(2000);


            SlideItemAnimator itemAnimator = new SlideItemAnimator();
            // The adapter keeps shuffledApps itself rather than a copy, so kill shrinks this field
            // too.
            killAdapter = new KillAppAdapter(shuffledApps,CPUKillActivity.this);
            appListView.setItemAnimator(itemAnimator);
            appListView.setAdapter(killAdapter);


            Animation animation = AnimationUtils.loadAnimation(CPUKillActivity.this, android.R.anim.slide_in_left);

            // The optimize button is made visible, with a slide-in, only here, after killAdapter
            // has been assigned. Its click handler calls killAdapter.kill.
            optimizeButton.setVisibility(View.VISIBLE);
            optimizeButton.setAnimation(animation);
        }
    }


    /**
     * BaseAdapter over shuffledApps that inflates cpu_kill_view rows and caches their child views
     * in an AppRowHolder stored as the row's tag.
     */
    private class AppListAdapter extends BaseAdapter {
        public Object getItem(int i) {
            return getAppItem(i);
        }

        public int getCount() {
            return shuffledApps.size();
        }

        public ApplicationInfo getAppItem(int i) {
            return shuffledApps.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView;
            AppRowHolder holder;
            // A null view means there is no recycled row, so a new one is inflated and tagged.
            // Otherwise the tagged holder is reused and only its icon and label are rebound.
            if (view == null) {
                {
                    holder = new AppRowHolder();
                    rowView = LayoutInflater.from(CPUKillActivity.this)
                            .inflate(R.layout.cpu_kill_view, null);
                    holder.icon = (ImageView) rowView.findViewById(R.id.ivIcon);
                    holder.nameText = (TextView) rowView.findViewById(R.id.tvAppName);
                    rowView.setTag(holder);
                }
            } else {
                rowView = view;
                holder = (AppRowHolder) view.getTag();

            }


            holder.icon
                    .setImageDrawable(shuffledApps.get(i).loadIcon(getPackageManager()));
            holder.nameText.setText(shuffledApps.get(i).loadLabel(getPackageManager()));

            return rowView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes
        // this screen. Every item still goes on to the superclass.
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private void onBatteryChanged(Intent intent) {

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and 0 is used when the extra is
        // missing.
        batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        // A reading of 0 or less leaves the text and batteryTempCelsius unchanged. Example: 312
        // becomes 31.2 and shows as 31.2°C.
        if (batteryTemp > 0) {
            batteryTempCelsius = batteryTemp / 10.0f;
            temperatureText.setText(batteryTempCelsius + "\u00B0C");
        }
        System.out.println("temperature of battery " + batteryTempCelsius);
    }

}
