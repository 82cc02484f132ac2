package com.drabeno.superphonecleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.ScanPermissionReceiver;
import com.drabeno.superphonecleaner.receiver.AppBroadcastReceiver;

/**
 * Started only on Android 8+, where package broadcasts no longer reach receivers declared in the
 * manifest: keeps the new-app alert (ScanPermissionReceiver) and the pending-update list upkeep
 * (AppBroadcastReceiver) registered for as long as it runs.
 */
public class ReceiverService extends Service {
    private ScanPermissionReceiver scanPermissionReceiver;
    private AppBroadcastReceiver appBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground within a few
        // seconds; from Android 8.1 its notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2, foregroundNotification(this));
        }

        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        scanFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        scanFilter.addDataScheme("package");
        scanPermissionReceiver = new ScanPermissionReceiver();
        registerReceiver(scanPermissionReceiver, scanFilter);

        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addDataScheme("package");
        appBroadcastReceiver = new AppBroadcastReceiver();
        registerReceiver(appBroadcastReceiver, appFilter);
    }

    /** The quiet notification of a background service in the foreground (Android 8+). */
    public static Notification foregroundNotification(Service service) {
        NotificationChannel channel = new NotificationChannel("receiver", "Phone Cleaner", NotificationManager.IMPORTANCE_MIN);
        ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        return new NotificationCompat.Builder(service, "receiver").setSmallIcon(R.drawable.noti_app_icon).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scanPermissionReceiver);
        unregisterReceiver(appBroadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
