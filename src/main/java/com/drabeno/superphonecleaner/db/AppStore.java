package com.drabeno.superphonecleaner.db;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabeno.superphonecleaner.permissionpromp.PermissionHelper;
import com.drabeno.superphonecleaner.sleepingapp.AppInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * SQLite store of the user apps recorded by SleepingIntentService and AppInstallReceiver, one row per
 * package. data.AppStore is the same store under the name the sleeping-apps screen uses.
 */
public class AppStore extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "app_store.db";
    private static final String TABLE = "apps";
    private static final String PACKAGE_NAME = "package_name";
    private static final String APP_NAME = "app_name";
    private static final String VERSION_NAME = "version_name";
    private static final String ICON_PATH = "icon_path";
    private static final String LAST_USED = "last_used_time";
    private static final String LAST_MODIFIED = "last_modified";
    private static final String STATUS = "status";

    private final Context context;

    public AppStore(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" +
                PACKAGE_NAME + " TEXT PRIMARY KEY," + APP_NAME + " TEXT," + VERSION_NAME + " TEXT," +
                ICON_PATH + " TEXT," + LAST_USED + " INTEGER," + LAST_MODIFIED + " INTEGER," +
                STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Inserts the app, or replaces the row already held for its package. */
    public void saveApp(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE_NAME, appInfo.packageName);
        values.put(APP_NAME, appInfo.appName);
        values.put(VERSION_NAME, appInfo.versionName);
        values.put(ICON_PATH, appInfo.iconPath);
        values.put(LAST_USED, appInfo.lastUsedTime);
        values.put(LAST_MODIFIED, appInfo.lastModified);
        values.put(STATUS, appInfo.status);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored app with this package name, or null when none is stored. */
    public AppInfo findByPackage(String packageName) {
        ArrayList<AppInfo> apps = query(PACKAGE_NAME + "=?", new String[]{packageName});
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * The apps stored as installed (status 0), by name. With usage access, each app's last use is
     * the system's record of it; an app that the system has no record of keeps its stored value.
     */
    public ArrayList<AppInfo> getSleepingApps() {
        ArrayList<AppInfo> apps = query(STATUS + "=?", new String[]{"0"});
        if (PermissionHelper.hasUsageStatsPermission(context)) {
            Map<String, UsageStats> usage = ((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                    .queryAndAggregateUsageStats(0, System.currentTimeMillis());
            for (AppInfo app : apps) {
                UsageStats used = usage.get(app.packageName);
                if (used != null && used.getLastTimeUsed() > 0) {
                    app.lastUsedTime = used.getLastTimeUsed();
                }
            }
        }
        return apps;
    }

    private ArrayList<AppInfo> query(String selection, String[] args) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        Cursor cur = getReadableDatabase().query(TABLE, null, selection, args, null, null, APP_NAME);
        while (cur.moveToNext()) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = cur.getString(cur.getColumnIndex(PACKAGE_NAME));
            appInfo.appName = cur.getString(cur.getColumnIndex(APP_NAME));
            appInfo.versionName = cur.getString(cur.getColumnIndex(VERSION_NAME));
            appInfo.iconPath = cur.getString(cur.getColumnIndex(ICON_PATH));
            appInfo.lastUsedTime = cur.getLong(cur.getColumnIndex(LAST_USED));
            appInfo.lastModified = cur.getLong(cur.getColumnIndex(LAST_MODIFIED));
            appInfo.status = cur.getInt(cur.getColumnIndex(STATUS));
            apps.add(appInfo);
        }
        cur.close();
        return apps;
    }
}
