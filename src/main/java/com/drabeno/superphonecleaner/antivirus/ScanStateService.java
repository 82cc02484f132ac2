/*
 * A started service that does one job per start command: it posts or updates the notification with
 * id 4 and stops itself. It cannot be bound, since onBind returns null.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.AntiVirusFinishActivity;

/**
 * Reports the end of a scan in a notification with the number of threats ("state"); a tap opens the
 * finish screen.
 */
public class ScanStateService extends Service {

	static final int NOTIFICATION_ID = 4;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is read as zero threats.
		int threats = intent == null ? 0 : intent.getIntExtra("state", 0);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from Android 8 (O) on; creating one again with the same id keeps the
			// existing channel.
			manager.createNotificationChannel(new NotificationChannel("scan", getString(R.string.scan_result_title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("scan");
		}
		Intent open = new Intent(this, AntiVirusFinishActivity.class);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.scan_result_title))
				.setContentText(getResources().getQuantityString(R.plurals.scan_threats_found, threats, threats))
				.setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// The id is fixed, so a new scan's notification replaces the previous one.
		manager.notify(NOTIFICATION_ID, builder.build());
		// stopSelf(startId) stops the service only if no newer start has arrived meanwhile.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
