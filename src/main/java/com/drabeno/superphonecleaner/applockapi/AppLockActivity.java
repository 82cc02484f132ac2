/*
 * onCreate lists launcher activities, keeps one row per package and sorts the rows by title. It
 * then builds lockedPackages in the same order as allApps: each slot holds the package name when
 * that app is locked, or "unlock". Searching replaces the adapter's app list with a filtered one,
 * while lockedPackages keeps the full list's order. onPause turns whatever lockedPackages holds at
 * that moment into the saved list. The static indices are reset on every create.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-lock screen: every launchable app, sorted by title, with a lock switch. The choice is
 * saved under "GlobalAppList" and handed to Lockservice when the screen is left.
 */
public class AppLockActivity extends Activity {

    /**
     * Absolute indices of the contacts app and the app locked together with it; -1 when there is
     * none, since AppListAdapter treats any index above 0 as set.
     */
    public static int contactsAppIndex = -1;
    public static int linkedAppIndex = -1;

    private AppListAdapter adapter;
    private List<AppItem> allApps = new ArrayList<AppItem>();
    private ArrayList<String> lockedPackages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // iconCache also serves as the set of packages already seen: a package already in it is
        // skipped, so only its first launcher entry gives a row and an icon.
        Map<String, Drawable> iconCache = new HashMap<String, Drawable>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // Lockservice never locks this app itself, and an app may have several launcher entries.
            if (pkg.equals(getPackageName()) || iconCache.containsKey(pkg)) {
                continue;
            }
            // Adding the label to "" turns the CharSequence into a String.
            allApps.add(new AppItem("" + info.loadLabel(packageManager), pkg));
            iconCache.put(pkg, info.loadIcon(packageManager));
        }
        Collections.sort(allApps, new AppTitleComparator());

        ArrayList<String> saved = AppListStore.getList(this, "GlobalAppList");
        for (AppItem app : allApps) {
            // The "unlock" marker keeps the list aligned with allApps by index: apps [A, B, C]
            // with only B saved give ["unlock", "B", "unlock"].
            lockedPackages.add(saved.contains(app.getPackageName()) ? app.getPackageName() : "unlock");
        }
        // Static fields outlive the activity, so they are reset here rather than keeping indices
        // from an earlier list.
        contactsAppIndex = -1;
        linkedAppIndex = -1;

        adapter = new AppListAdapter(this);
        adapter.setLockedPackages(lockedPackages);
        adapter.setApps(allApps);
        adapter.setIconCache(iconCache);
        ((ListView) findViewById(R.id.applock_list)).setAdapter(adapter);

        ((EditText) findViewById(R.id.applock_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering always starts from allApps, so deleting characters widens the list
                // again.
                adapter.setApps(adapter.filterApps(allApps, s));
                adapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.applock_settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AppLockActivity.this, SettingPage.class));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rebuilt from the slots on every pause, so ["unlock", "B", "unlock"] saves ["B"]; the
        // saved list is in title order.
        ArrayList<String> locked = new ArrayList<String>();
        for (String pkg : lockedPackages) {
            if (!pkg.equals("unlock")) {
                locked.add(pkg);
            }
        }
        // Saved before Lockservice is told, so the stored list is current even when the hand-off
        // below throws.
        AppListStore.saveList(this, "GlobalAppList", locked);
        try {
            // Lockservice appends its "adv" entries to the list it is given, so it gets a copy.
            Lockservice.addLockedApps(new ArrayList<String>(locked));
        } catch (Exception e) {
            // Lockservice is not running yet; it loads the saved list when it starts.
        }
    }

    /**
     * PinLock (request 100) came back, with the first PIN set or not: the rows are rebound so each
     * switch shows its app's stored state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The user chose not to set a PIN: the rows are rebound so no switch shows a lock that was not
     * made.
     */
    public void onLockSetupCancelled() {
        adapter.notifyDataSetChanged();
    }
}
