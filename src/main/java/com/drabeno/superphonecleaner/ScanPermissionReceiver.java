package com.drabeno.superphonecleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.frozendevs.cache.cleaner.model.BroadcastReceiver;
import com.drabeno.superphonecleaner.activity.NewAppActivity;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

import java.util.Calendar;

/**
 * Turns a package broadcast into a new-app alert (NewAppActivity), governed by the do-not-disturb
 * and alert settings in PrefsStore.
 */
public class ScanPermissionReceiver extends BroadcastReceiver {

    private PrefsStore dndPrefs;
    Calendar windowEnd;
    Calendar windowStart;

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        dndPrefs = new PrefsStore(context);

        String packageName = intent.getDataString();
        // Package broadcasts carry data of the form "package:<name>", so "package:com.example.app"
        // leaves "com.example.app" at index 1.
        String[] array = packageName.toString().split(":");
        System.out.println("here is my intent data ding  " + intent.getExtras());
        packageName = array[1];


        if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
        }

        if (intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
        }

        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
        }


        Bundle extras = intent.getExtras();

        // An update of an already installed app is not a new app
        if (extras.containsKey(Intent.EXTRA_REPLACING)) {
            if (extras.getBoolean(Intent.EXTRA_REPLACING)) {
                return;
            }
        }

        // Only added and install actions can raise the alert; a replacing install has already
        // returned above.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {

            System.out.println("checking dnd 1");

            // With do-not-disturb on, the stored time window decides. Otherwise only the new-app
            // alert setting decides.
            if (dndPrefs.isDndEnabled()) {
                launchIfAllowed(context, packageName);

                System.out.println("checking dnd 2");

            } else {

                if (dndPrefs.isNewAppAlertEnabled()) {
                    System.out.println("checking dnd 3 ");
                    System.out.println("inside this 1221");
                    context.startActivity(new Intent(context, NewAppActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_new_package_name", packageName));

                }
            }

        }
    }

    /**
     * Today's date at hour:min. Seconds and milliseconds stay as they were at the call, so 9:05
     * gives today 09:05:ss.mmm.
     */
    private Calendar calendarAt(int hour, int min) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return cal;
    }

    private Calendar calendarFor(int hour, int min) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return cal;
    }

    /**
     * Stored times are "HH:mm" strings, so "22:30" becomes today 22:30. windowStart and windowEnd
     * hold the start and end times. The alert shows when the start time is still ahead
     * today, or when the end time has passed. Nothing shows when the start time has passed and the
     * end time is still ahead, or when diff is exactly 0. A window across midnight is moved to
     * the day it is in.
     */
    private void launchIfAllowed(Context context, String packageName) {
            windowEnd = this.calendarAt(Integer.parseInt(dndPrefs.getEndTime().split(":")[0]), Integer.parseInt(dndPrefs.getEndTime().split(":")[1]));
            windowStart = this.calendarFor(Integer.parseInt(dndPrefs.getStartTime().split(":")[0]), Integer.parseInt(dndPrefs.getStartTime().split(":")[1]));
            // A window that crosses midnight (start later than end, e.g. 22:00-06:00) ends on the
            // next day once it has begun today, or else began on the day before.
            if (windowStart.after(windowEnd)) {
                if (windowStart.getTimeInMillis() <= System.currentTimeMillis()) {
                    windowEnd.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    windowStart.add(Calendar.DAY_OF_MONTH, -1);
                }
            }
            // Positive while the stored end time is still ahead.
            long diff = windowEnd.getTimeInMillis() - System.currentTimeMillis();
            if (windowStart.getTimeInMillis() > System.currentTimeMillis()) {

                System.out.println("checking dnd 4");

                if (dndPrefs.isNewAppAlertEnabled()) {
                    System.out.println("checking dnd 3 1");
                    context.startActivity(new Intent(context, NewAppActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_new_package_name", packageName));
                }
            } else if (diff > 0) { // still now inside DND period
                System.out.println("checking dnd 5");
            } else if (diff < 0) {
                System.out.println("checking dnd 6");
                if (dndPrefs.isNewAppAlertEnabled()) {
                    System.out.println("checking dnd 3 2");
                    context.startActivity(new Intent(context, NewAppActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_new_package_name", packageName));
                }
            }
    }

}
