/*
 * Caches per-app metadata in a local SQLite table so app lists can be read back without asking the
 * PackageManager again. cacheInstalledPackage turns a PackageInfo into an AppInfo through
 * buildAppInfo and appends it with insertApp. The query methods map cursor rows back through
 * readAppInfo, which relies on the column order their projections share. updateInstallStatus
 * changes the installed flag in place. One instance per process keeps the first Context it was
 * given, and that Context supplies the PackageManager and the app's own package name.
 */
package weltabex.appsbackup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheDbHelper extends SQLiteOpenHelper {

    //	database information.
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "app_info_cache.db";
    private static final String APP_CACHE_TABLE_NAME = "app_info_cache";
    /**
     * Column names. The installed and system_app flags are stored as INTEGER 0 or 1.
     */
    private static final String PACKAGE_NAME = "package_name";
    private static final String APP_NAME = "app_name";
    private static final String APP_VERSION = "app_version";
    private static final String INSTALLED = "installed";
    private static final String ICON = "app_icon";
    private static final String SIZE = "size";
    private static final String PATH = "path";
    private static final String APP_PERMISSION = "app_permission";
    private static final String IS_SYSTEM_APP = "system_app";
    private static final String INSTALLED_DATE = "installed_date";
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static AppCacheDbHelper instance;
    /**
     * Used for the PackageManager in cacheInstalledPackage, the own package name in
     * getInstalledUserApps and the installed check in buildAppInfo.
     */
    private Context context;

    private AppCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Creates the helper on the first call and returns the same object afterwards. The Context
     * from that first call is kept, and later arguments are ignored.
     */
    public static AppCacheDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppCacheDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name carries no UNIQUE constraint and id auto-increments, so inserting the same
        // package twice leaves two rows. getAppByPackageName copes with this by taking the last
        // one.
        String createTable = "CREATE TABLE " + APP_CACHE_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PACKAGE_NAME + " TEXT," + APP_NAME + " TEXT," +
                ICON + " BLOB," +
                APP_VERSION + " INTEGER," +
                PATH + " TEXT," +
                SIZE + " BIGINT," +
                INSTALLED_DATE + " BIGINT," +
                APP_PERMISSION + " TEXT," +
                IS_SYSTEM_APP + " INTEGER," +
                INSTALLED + " INTEGER)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every cached row and rebuilds an empty table, so cached data
        // is not carried across versions.
        db.execSQL("DROP TABLE IF EXISTS " + APP_CACHE_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Builds the record with this helper's own PackageManager and appends it. The boolean from
     * insertApp is discarded, so a failure only shows up as printed output.
     */
    public void cacheInstalledPackage(PackageInfo packageInfo) {
        AppInfo appInfo = buildAppInfo(packageInfo, context.getPackageManager());
        insertApp(appInfo);
    }

    /**
     * Selects rows that match both flags, each bound as "1" or "0". Any exception is printed, and
     * the rows gathered so far are returned, possibly none, instead of the error being thrown.
     */
    public List<AppInfo> getAppsByState(boolean isSystem, boolean installed) {
        List<AppInfo> apps = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            //Retrieving all data
            Cursor cur = db.query(APP_CACHE_TABLE_NAME, new String[]{
                    PACKAGE_NAME,
                    APP_NAME,
                    ICON,
                    APP_VERSION,
                    PATH,
                    SIZE,
                    INSTALLED_DATE,
                    APP_PERMISSION,
                    INSTALLED,
                    IS_SYSTEM_APP
            }, IS_SYSTEM_APP + "=?" + " AND " + INSTALLED + "=?",
                    new String[]{isSystem ? "1" : "0", installed ? "1" : "0"}, null, null, null);
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        apps.add(readAppInfo(cur));
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    /**
     * Returns every row marked installed, whatever its system flag, and leaves out rows for this
     * app's own package. Errors are printed, and the rows collected so far are returned.
     */
    public List<AppInfo> getInstalledUserApps() {
        List<AppInfo> apps = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            //Retrieving all data
            Cursor cur = db.query(APP_CACHE_TABLE_NAME, new String[]{
                    PACKAGE_NAME,
                    APP_NAME,
                    ICON,
                    APP_VERSION,
                    PATH,
                    SIZE,
                    INSTALLED_DATE,
                    APP_PERMISSION,
                    INSTALLED,
                    IS_SYSTEM_APP
            }, INSTALLED + "=?", new String[]{"1"}, null, null, null);
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        AppInfo appInfo = readAppInfo(cur);
                        // Compares against the kept Context's package name so the app never lists
                        // itself.
                        if (!appInfo.getPackageName().equals(context.getPackageName())) {
                            apps.add(appInfo);
                        }
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    /**
     * Unlike the list queries, this has no try/catch, so a database or icon-decoding error reaches
     * the caller. Returns null when no row matches.
     */
    public AppInfo getAppByPackageName(String packageName) {
        AppInfo appInfo = null;

        SQLiteDatabase db = this.getReadableDatabase();
        //Retrieving all data
        Cursor cur = db.query(APP_CACHE_TABLE_NAME, new String[]{
                PACKAGE_NAME,
                APP_NAME,
                ICON,
                APP_VERSION,
                PATH,
                SIZE,
                INSTALLED_DATE,
                APP_PERMISSION,
                INSTALLED
        }, PACKAGE_NAME + "=?",
                new String[]{packageName}, null, null, null);
        if (cur.getCount() > 0) {
            // Several rows can share a package name because inserts only append. The last row of
            // the cursor is used, and with no ORDER BY that follows the order SQLite returns.
            if (cur.moveToPosition(cur.getCount() - 1)) {
                appInfo = readAppInfo(cur);
            }
        }
        cur.close();
        return appInfo;
    }


    /**
     * Sets the flag on every row for the package. Returns false for a null name or when an
     * exception is thrown. Otherwise it returns true, even when no row matched.
     */
    public boolean updateInstallStatus(String packageName, boolean installed) {
        if (packageName == null) {
            return false;
        } else {
            try {
                String installStatus = "0";
                if (installed) installStatus = "1";

                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                // Stored as INTEGER 0 or 1, matching the "1"/"0" selection arguments used by the
                // list queries.
                cv.put(INSTALLED, Integer.valueOf(installStatus));

                int updatedRows = db.update(APP_CACHE_TABLE_NAME, cv, PACKAGE_NAME + "=?",
                        new String[]{packageName});
                System.out.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() " + updatedRows);
                return true;
            } catch (Exception e) {
                System.out.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() e " + e);
            }
        }
        return false;
    }

    // expects columns 7 and 8 to be the permissions and the installed flag
    private AppInfo readAppInfo(Cursor cur) {
        // Index 0 is the package name. The icon BLOB at index 2 is decoded back into a Bitmap with
        // BitmapFactory.
        AppInfo appInfo = new AppInfo(cur.getString(0));
        appInfo.setAppName(cur.getString(1));
        appInfo.setAppIcon(BitmapFactory.decodeByteArray(cur.getBlob(2), 0, cur.getBlob(2).length));
        appInfo.setVersionCode(cur.getInt(3));
        appInfo.setPath(cur.getString(4));
        appInfo.setSize(cur.getLong(5));
        appInfo.setInstalledDate(cur.getLong(6));
        // The stored text is the permissions buffer written by insertApp, split on '#' into an
        // array.
        appInfo.setPermissions(cur.getString(7).split("#"));
        appInfo.setInstalled(cur.getInt(8) == 1);
        return appInfo;
    }

    /**
     * The path is read from publicSourceDir, and the size is the byte length of the file there,
     * which is 0 if the file does not exist. The label and icon come from the pm argument, but the
     * installed flag comes from AppUtils with this helper's Context.
     */
    @SuppressLint("NewApi")
    public AppInfo buildAppInfo(PackageInfo packageInfo, PackageManager pm) {
        AppInfo appInfo = new AppInfo(packageInfo.packageName);
        appInfo.setInstalledDate(packageInfo.firstInstallTime);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setPermissions(packageInfo.requestedPermissions);
        appInfo.setPath(packageInfo.applicationInfo.publicSourceDir);
        String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        appInfo.setAppName(appName);

        // Writes the path back into both sourceDir and publicSourceDir, so the caller's
        // ApplicationInfo is modified before the icon is loaded from it.
        packageInfo.applicationInfo.sourceDir = appInfo.getPath();
        packageInfo.applicationInfo.publicSourceDir = appInfo.getPath();
        File file = new File(packageInfo.applicationInfo.publicSourceDir);
        appInfo.setSize(file.length());
        appInfo.setAppIcon(AppUtils.drawableToBitmap(pm.getApplicationIcon(packageInfo.applicationInfo)));
        appInfo.setInstalled(AppUtils.isPackageInstalled(context, packageInfo.packageName));
        appInfo.setSystemApp(AppUtils.isSystemApp(packageInfo));
        return appInfo;
    }

    /**
     * Always appends a new row and never updates an existing one. Returns false for null input or
     * when an exception is thrown. True only means no exception occurred, because the row id that
     * db.insert returns is not examined.
     */
    public boolean insertApp(AppInfo appInfo) {
        if (appInfo == null) {
            return false;
        } else {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(PACKAGE_NAME, appInfo.getPackageName());
                cv.put(APP_NAME, appInfo.getAppName());
                // Icon stored as a BLOB produced by AppUtils.bitmapToPng. readAppInfo decodes it
                // with BitmapFactory.
                cv.put(ICON, AppUtils.bitmapToPng(appInfo.getAppIcon()));
                cv.put(APP_VERSION, appInfo.getVersionCode());
                cv.put(PATH, appInfo.getPath());
                cv.put(SIZE, appInfo.getSize());
                cv.put(INSTALLED_DATE, appInfo.getInstalledDate());
                // The permissions StringBuffer is stored as its text, which readAppInfo later
                // splits on '#'.
                cv.put(APP_PERMISSION, appInfo.getPermissions().toString());
                cv.put(IS_SYSTEM_APP, Integer.valueOf(appInfo.isSystemApp() ? "1" : "0"));
                cv.put(INSTALLED, Integer.valueOf(appInfo.isInstalled() ? "1" : "0"));
                db.insert(APP_CACHE_TABLE_NAME, null, cv);
                return true;
            } catch (Exception e) {
                System.out.println("<<<checking AppCacheDBHelper.insertApp() e " + e);
            }
        }
        return false;
    }
}
