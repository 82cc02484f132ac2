/*
 * Lazily creates a single shared instance. On the first call it caches the NotificationManager
 * obtained from the application context; contexts passed on later calls are ignored.
 */
package com.drabeno.superphonecleaner.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

    private static NotificationManager mNotificationManager;
    private static NotificationHelper instance;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper();
            mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }
}
