package com.drabeno.superphonecleaner.applockapi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.drabeno.superphonecleaner.notification.ReceiverService;

/**
 * Watches the screen turning off and marks it in LockPreferences, so brief exit "until the screen
 * turns OFF" (exit time 6) locks again after an unlock.
 */
public class OnOffService extends Service {

    private int notificationId = 3;

    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            new LockPreferences(context).setScreenStatus(true);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from Android O on, so it enters the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notificationId, ReceiverService.foregroundNotification(this));
        }
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
