/*
 * Screen that lists installed user apps so each can be kept on or off the stored package list,
 * under a master switch saved in NotificationPreferences. The master switch shows or hides the
 * list; turning it on broadcasts an add_existing command, and turning it off clears stored
 * notifications, cancels a posted notification and records that a clear happened. Apps are read
 * and sorted on an AsyncTask thread, then handed to NotificationCleanAdapter on the main thread.
 * Going back returns the cleared flag to the caller, and each resume on API 18 or higher checks
 * that the notification listener is enabled.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;
import weltabex.appsbackup.AppCacheDbHelper;
import weltabex.appsbackup.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationCleanerActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter binds nothing until LoadAppsTask assigns a new list to this
     * field and passes it on.
     */
    public List<AppInfo> appList = new ArrayList<>();
    private NotificationCleanAdapter cleanAdapter;
    /**
     * Set when the master switch is turned off during this visit and returned to the caller by
     * onBackPressed.
     */
    private boolean cleared;
    private NotificationDatabase database;
    private NotificationPreferences preferences;
    private LoadAppsTask loadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appsbackup_activity_notification_cleaner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.notification_cleaner));
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new NotificationDividerDecoration(this));
        // Tells RecyclerView that adapter changes never alter its own size, so item changes skip a
        // full relayout.
        this.recyclerView.setHasFixedSize(true);
        cleanAdapter = new NotificationCleanAdapter(this, appList);
        cleanAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                System.out.println("NotificationCleanerActivity.onItemClick " + appList.get(position).getPackageName());
            }
        });
        recyclerView.setAdapter(cleanAdapter);
        preferences = new NotificationPreferences(this);
        final SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.enable);
        // Checked state and label come from the stored preference before the listener is attached,
        // so this initial setChecked does not fire it.
        switchCompat.setChecked(preferences.isNotificationEnabled());
        switchCompat.setText(getString(preferences.isNotificationEnabled() ? R.string.notification_enable : R.string.notification_disable));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                if (enabled) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Turning on sends the same add_existing broadcast that a row switch sends
                    // when an app leaves the package list.
                    Intent intent = new Intent("com.appnextg.android.NOTIFICATION_ACTION");
                    intent.putExtra("command", "add_existing");
                    sendBroadcast(intent);
                } else {
                    // database is assigned later in onCreate; this listener only runs on user
                    // toggles after onCreate returns, so it is set by then.
                    cleared = true;
                    recyclerView.setVisibility(View.GONE);
                    database.clearNotifications();
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(9090);
                }
                switchCompat.setText(getString(enabled ? R.string.notification_enable : R.string.notification_disable));
                // The new state is saved after the UI work, and the next onCreate restores checked
                // state and label from it.
                preferences.setNotificationEnabled(enabled);
            }
        });
        // Must be assigned before loadTask starts, because doInBackground reads the package list
        // from it.
        database = new NotificationDatabase(this);
        if (!preferences.isNotificationOnceEnabled()) {
            // Default packages are seeded only while isNotificationOnceEnabled() returns false.
            database.addDefaultPackages();
        }
        if (switchCompat.isChecked()) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadAppsTask();
            // THREAD_POOL_EXECUTOR lets the load run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Lets the caller learn through key_update_data_clear whether stored notifications were
        // cleared here.
        intent.putExtra("key_update_data_clear", cleared);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sleepingappsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_info) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.notification_info)).setMessage(getResources().getString(R.string.notificationcleaner_prompt_msg)).setPositiveButton(getString(android.R.string.ok), null).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPermissionDialog() {
        // Not cancelable, so the user must choose Settings or Cancel, and Cancel finishes the
        // activity.
        new AlertDialog.Builder(this).setTitle(getString(R.string.notification_permission)).setCancelable(false).setMessage(getString(R.string.notification_permission_msg)).setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                // 1500 ms after the listener settings screen is opened, PermissionHelper is
                // launched with the junk-notification message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.launch(NotificationCleanerActivity.this, getResources().getString(R.string.junknotification_permission_msg));
                    }
                }, 1500);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("NotificationCleanerActivity.onResume");
        // The check applies only from API 18 (JELLY_BEAN_MR2); since it runs on every resume, the
        // dialog returns each time the user comes back without granting listener access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !NLService.isListenerEnabled(this)) {
            showPermissionDialog();
        }
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and replaces appList, while the adapter keeps the old list
            // until onPostExecute hands over the new one on the main thread.
            appList = AppCacheDbHelper.getInstance(NotificationCleanerActivity.this).getInstalledUserApps();
            List<String> packageList = database.getPackageList();
            for (AppInfo appInfo : appList) {
                // selected marks apps whose package is in the stored list.
                appInfo.selected = packageList.contains(appInfo.getPackageName());
            }
            // Name order first, then AppInfo's natural order; Collections.sort is stable, so apps
            // equal under that order stay alphabetical.
            sort(appList);
            Collections.sort(appList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            cleanAdapter.setApps(appList);
        }
    }

    private void sort(List<AppInfo> sortedList) {
        if (sortedList.size() > 0) {
            Collections.sort(sortedList, new Comparator() {
                @Override
                public int compare(Object o, Object o2) {
                    return compareByName((AppInfo) o, (AppInfo) o2);
                }

                public int compareByName(AppInfo appsInfo, AppInfo appsInfo2) {
                    // String.compareTo is case-sensitive, so Zoom sorts before chrome because
                    // uppercase letters have lower char values.
                    return appsInfo.getAppName().compareTo(appsInfo2.getAppName());
                }
            });
        }
    }
}
