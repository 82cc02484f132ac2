/*
 * Keeps captured notifications in a SQLite table named junk_notifications and a set of package
 * names in apps_list. saveNotification writes one row per NotificationInfo. getNotifications reads
 * every row back, newest noti_time first, and marks each one by whether its package is in
 * apps_list. The package list is filled through addPackageToList or addDefaultPackages and read
 * through getPackageList. Each method opens the database itself through getWritableDatabase or
 * getReadableDatabase, so no call order is needed beyond having a Context at construction.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabase extends SQLiteOpenHelper {
    /**
     * Used only by addDefaultPackages, to add this app's own package name to the list.
     */
    private Context mContext;

    public NotificationDatabase(Context context) {
        // Database file "notification_cleaner" at schema version 1; the null factory means the
        // default cursor factory is used.
        super(context, "notification_cleaner", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getNotifications reads columns by position with SELECT *, so the column order here must
        // match indices 0 to 19 there; the icons, picture and intent are stored as raw bytes.
        db.execSQL("CREATE TABLE junk_notifications(" +
                "package_name TEXT," +
                "noti_title TEXT," +
                "noti_title_big TEXT," +
                "noti_text TEXT," +
                "noti_subtext TEXT," +
                "noti_info_text TEXT," +
                "noti_summary_ext TEXT," +
                "noti_big_text TEXT," +
                "noti_small_icon BLOB," +
                "noti_large_icon BLOB," +
                "noti_large_icon_big BLOB," +
                "noti_picture BLOB," +
                "noti_textlines TEXT," +
                "noti_template TEXT," +
                "noti_display_name TEXT," +
                "noti_conv_title TEXT," +
                "noti_message TEXT," +
                "noti_ticker TEXT," +
                "noti_intent BLOB," +
                "noti_time TEXT)");
        // UNIQUE on package_name makes a second insert of the same name fail, so apps_list holds
        // each package at most once.
        db.execSQL("CREATE TABLE apps_list(" +
                "package_name TEXT UNIQUE)");
    }

    /**
     * Maps each NotificationInfo field to its column one by one; a null field is stored as SQL
     * NULL.
     */
    public void saveNotification(NotificationInfo noti) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", noti.packageName);
        values.put("noti_title", noti.title);
        values.put("noti_title_big", noti.titleBig);
        values.put("noti_text", noti.text);
        values.put("noti_subtext", noti.subText);
        values.put("noti_info_text", noti.infoText);
        values.put("noti_summary_ext", noti.summaryText);
        values.put("noti_big_text", noti.bigText);
        values.put("noti_small_icon", noti.smallIcon);
        values.put("noti_large_icon", noti.largeIcon);
        values.put("noti_large_icon_big", noti.largeIconBig);
        values.put("noti_picture", noti.picture);
        values.put("noti_textlines", noti.textLines);
        values.put("noti_template", noti.template);
        values.put("noti_display_name", noti.displayName);
        values.put("noti_conv_title", noti.convTitle);
        values.put("noti_message", noti.message);
        values.put("noti_ticker", noti.ticker);
        values.put("noti_intent", noti.intentBytes);
        values.put("noti_time", noti.time);

// Inserting Row
        db.insert("junk_notifications", null, values);
    }

    /**
     * Rows come back newest first, and each one gets inPackageList set from a single read of
     * apps_list taken before the loop.
     */
    public List<NotificationInfo> getNotifications() {
        List<NotificationInfo> notifications = new ArrayList<>();
        // noti_time is a TEXT column, so DESC orders by string comparison of the stored values.
        String selectQuery = "SELECT * FROM junk_notifications ORDER BY noti_time DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> packages = getPackageList();

        // If the table is empty, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                NotificationInfo noti = new NotificationInfo();
                noti.packageName = cursor.getString(0);
                noti.title = cursor.getString(1);
                noti.titleBig = cursor.getString(2);
                noti.text = cursor.getString(3);
                noti.subText = cursor.getString(4);
                noti.infoText = cursor.getString(5);
                noti.summaryText = cursor.getString(6);
                noti.bigText = cursor.getString(7);
                noti.smallIcon = cursor.getBlob(8);
                noti.largeIcon = cursor.getBlob(9);
                noti.largeIconBig = cursor.getBlob(10);
                noti.picture = cursor.getBlob(11);
                noti.textLines = cursor.getString(12);
                noti.template = cursor.getString(13);
                noti.displayName = cursor.getString(14);
                noti.convTitle = cursor.getString(15);
                noti.message = cursor.getString(16);
                noti.ticker = cursor.getString(17);
                noti.intentBytes = cursor.getBlob(18);
                noti.time = cursor.getString(19);
                // List.contains is a linear scan, so each row costs one pass over the package
                // list.
                noti.inPackageList = packages.contains(noti.packageName);
                notifications.add(noti);
            } while (cursor.moveToNext());
        }
        return notifications;
    }

    /**
     * noti_time acts as the row key, so every row sharing that exact time string is deleted
     * together.
     */
    public boolean deleteNotification(String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete("junk_notifications", "noti_time = ?", new String[]{time});
        System.out.println("NotificationDB.deleteNotification " + count + " " + time);
        // true when at least one row matched the time, false when none did.
        return count > 0 ? true : false;
    }

    public void clearNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every notification row but keeps the table; apps_list is not touched.
        db.execSQL("delete from junk_notifications");     // truncate
    }

    public void addPackageToList(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        // insert reports a conflict by returning -1 rather than throwing, so adding a package that
        // is already listed leaves the table unchanged.
        db.insert("apps_list", null, values);
    }

    public void removePackageFromList(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete("apps_list", "package_name = ?", new String[]{packageName});
        System.out.println("NotificationDB.deletePackageFromList " + count);
    }

    /**
     * Because apps_list is UNIQUE, calling this more than once does not create duplicates.
     */
    public void addDefaultPackages() {
        addPackageToList("android");
        addPackageToList(mContext.getPackageName());
        addPackageToList("com.google.android.calendar");
        addPackageToList("com.google.android.deskclock");
        addPackageToList("com.android.contacts");
        addPackageToList("com.android.email");
        addPackageToList("com.google.android.gm");
        addPackageToList("com.android.mms");
        addPackageToList("com.android.settings");
        addPackageToList("com.flipkart.android");
        addPackageToList("com.skype.m2");
        addPackageToList("com.google.android.apps.photos");
        addPackageToList("com.whatsapp");
        addPackageToList("com.facebook.katana");
        addPackageToList("com.facebook.lite");
        addPackageToList("com.facebook.orca");
    }

    public List<String> getPackageList() {
        List<String> apps = new ArrayList<>();
        String selectQuery = "SELECT * FROM apps_list";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the only column of apps_list, package_name.
                apps.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return apps;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
