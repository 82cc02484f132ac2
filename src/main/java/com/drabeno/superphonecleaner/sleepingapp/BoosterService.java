/*
 * A sticky started service that keeps an AppInstallReceiver registered for package broadcasts for
 * as long as the service is alive. The static isRunning flag tells other code whether the service
 * has been started.
 */
package com.drabeno.superphonecleaner.sleepingapp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.drabeno.superphonecleaner.notification.ReceiverService;

public class BoosterService extends Service {

    /**
     * True from the first onStartCommand until onDestroy, because creating the service alone does
     * not set it.
     */
    public static boolean isRunning = false;
    private int ID = 1;

    private final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public String[] batteryStatuses = {"status_unplugged", "status_unknown", "status_charging", "status_discharging", "status_not_charging", "status_fully_charged"};
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        isRunning = true;
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and registers the receiver again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O the service is made a foreground service, with a notification built by
        // ReceiverService under the fixed id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.startForeground(ID, ReceiverService.foregroundNotification(this));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        this.appReceiver = new AppInstallReceiver();
        System.out.println("ding ping booster service");
        registerReceiver(this.appReceiver, filter);
    }

    //Receive application install message like removing, installing and upgrade event.
    private AppInstallReceiver appReceiver;

}
