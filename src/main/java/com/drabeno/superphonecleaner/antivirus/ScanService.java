/*
 * Runs a one-off malware scan as a bound and started service. Creating it posts an ongoing
 * notification and starts a background task that checks each app in the static appList, then each
 * path in filePaths, with SignatureMatcher. Clients bind, register a reply Messenger with message
 * 1, and receive message 4 progress bundles before each item and once at the end. On completion
 * the hits go to the report and the static results list, the notification is cleared, a result
 * service is started, and the service stops itself.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanService extends Service {

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * These are the reply Messengers of bound clients. They are guarded by the service's monitor
	 * because both the handler thread and the scan thread touch the list.
	 */
	ArrayList<Messenger> clients = new ArrayList<Messenger>();
	int mValue = 0;
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/**
	 * This is static so other components can ask whether a scan is in progress. It is set true in
	 * onCreate and false in onDestroy.
	 */
	private static boolean isRunning = false;

	@Override
	public IBinder onBind(Intent arg) {
		return mMessenger.getBinder();
	}

	class IncomingHandler extends Handler { 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// register a client
			case 1:
				synchronized (ScanService.this) {
					clients.add(msg.replyTo);
				}
				break;
			// unregister a client
			case 2:
				synchronized (ScanService.this) {
					clients.remove(msg.replyTo);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * Sends message 4 to every client, walking backwards so dead clients can be removed mid-loop.
	 * Percent is (currentIndex + 1) * 100 / total, e.g. index 4 of 20 gives 25. The scan task calls
	 * it from its own thread, so it holds the same lock as the handler that adds and removes clients.
	 */
	private synchronized void sendProgress(boolean finished) {
		for (int i = clients.size() - 1; i >= 0; i--) {
			try {
				Bundle bundle = new Bundle();
				bundle.putBoolean("c", finished);
				int p = total == 0 ? 100 : (currentIndex + 1) * 100 / total;
				bundle.putInt("i", p);
				bundle.putInt("in", matchCount);
				if (currentIndex < 0) {
					// an empty list finishes at once, with no item to name
				} else if (currentIndex < appList.size()) {
					bundle.putString("f", appList.get(currentIndex).getTitle());
				} else if (currentIndex >= appList.size()) {

					// Files follow apps in the combined index, so currentIndex + filePaths.size()
					// - total equals currentIndex - appList.size(). With 3 apps and 2 files, index
					// 4 names filePaths.get(1).
					bundle.putString("f",
							filePaths.get((currentIndex + filePaths.size())
									- total));
				}
				bundle.putString("cnt", (currentIndex + 1) + " / " + total);
				bundle.putBoolean("finished", finished);
				if (currentIndex >= 0 && currentIndex < appList.size()) {
					bundle.putString("appIcon", appList.get(currentIndex)
							.getPackageName());
				}

				// progress message
				Message msg = Message.obtain(null, 4);
				msg.setData(bundle);
				clients.get(i).send(msg);
			} catch (RemoteException e) {
				// The client is dead. Remove it from the list; we are going
				// through the list from back to front so this is safe
				// to do inside the loop.
				clients.remove(i);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		showNotification(); 
		// The task's onPreExecute reads appList and filePaths at once, so both static lists have
		// to be filled before the service is created.
		task = (ScanTask) new ScanTask().execute();
		isRunning = true;
	}

	private void showNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(
				getApplicationContext());
		Intent launchIntent = new Intent(this, MainActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(this, 0, launchIntent,
				0);
		builder.setAutoCancel(false);
		builder.setTicker("Alert!!!");
		builder.setContentTitle("Scanning");
		builder.setContentText("Looking for threats...");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(intent);
		builder.setOngoing(true);
		builder.setSubText("");
		builder.setNumber(100); 
		builder.build();
		notificationManager.notify(1, builder.getNotification());
	} 

	private void startResultService(boolean cleaned) {
		// Id 1 is the ongoing scan notification posted by showNotification.
		notificationManager.cancel(1);
		Intent resultIntent = new Intent(this, ScanStateService.class);
		resultIntent.putExtra("state", matchCount);
		startService(resultIntent);
	}


	public static List<String> filePaths;
	public static List<AppInfo> appList;
	/** The last scan's results, read by the finish screen. */
	public static List<ScanResult> results = new ArrayList<ScanResult>();
	private int currentIndex;
	private int total; 
	private int matchCount; 
	/**
	 * Holds one row per hit: the index into appList or filePaths, the signature id, and 0 for an
	 * app or 1 for a file. It has total rows, so every item can match without overflowing.
	 */
	private int[][] matches;
	private NotificationManager notificationManager;
	private ScanTask task;

	public static boolean isRunning() {
		return isRunning;
	}

	class ScanTask extends AsyncTask<String, Integer, String> {

		private int signatureId;

		@Override
		protected String doInBackground(String... params) {
			return scanAll(params);
		}

		@Override
		protected void onPostExecute(String s) {
			finishScan(s);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off until finishScan or
			// onDestroy releases it.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"BleekVus");
			wakeLock.acquire();

			// Apps first, then the listed files. If either list is null the exception is swallowed
			// and total keeps its earlier value.
			try {
				total = appList.size() + filePaths.size();
			} catch (Exception e) {
				System.out.println("<<<::Exception is here at_ScanService " + e);
			}

			currentIndex = 0;
			matchCount = 0;
			matches = new int[total][3];

		}

		protected String scanAll(String... params) {
			while ((currentIndex < total) && !isCancelled()) {
				sendProgress(false);

				if (currentIndex < appList.size()) {
					signatureId = SignatureMatcher.scan(appList
							.get(currentIndex).getSourceDir());
					// Only positive ids count as a hit; a result of 0 or less leaves the item
					// unrecorded.
					if (signatureId > 0) {
						matches[matchCount][0] = currentIndex;
						matches[matchCount][1] = signatureId;
						matches[matchCount][2] = 0;
						matchCount++;
					} 
				} else if (currentIndex >= appList.size()) {
					signatureId = SignatureMatcher.scan(filePaths
							.get((currentIndex + filePaths.size()) - total));
					if (signatureId > 0) {
						matches[matchCount][0] = (currentIndex + filePaths
								.size()) - total;
						matches[matchCount][1] = signatureId;
						matches[matchCount][2] = 1;
						matchCount++;
					} 
				}

				currentIndex++;
			}
			return null;
		}

		// Stops the service when scanning is complete
		protected void finishScan(String s) { 
			// The loop leaves currentIndex equal to total, so stepping back makes the final
			// message show the last item at 100 percent and the summary count total items. An
			// empty scan gives -1 here, which yields a count of 0.
			currentIndex--;
			writeResults();
			sendProgress(true);

			if (matchCount > 0) {
				startResultService(false);
			} else {
				startResultService(true);
			}
			wakeLock.release();
			stopSelf();

		}

	}

	private void writeResults() {
		DatabaseHelper scannerDb = new DatabaseHelper(this);
		// createDatabase runs before openDatabase. An IOException there is rethrown as an Error on
		// the main thread, where onPostExecute runs.
		try {
			scannerDb.createDatabase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			scannerDb.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		ReportWriter report = new ReportWriter(this);
		// A fresh list replaces the previous scan's results rather than appending to them.
		results = new ArrayList<ScanResult>();
		for (int i = 0; i < matchCount; i++) {
			if (matches[i][2] == 0) {
				String virusName = scannerDb.getVirusName(matches[i][1]);
				ScanResult sc = new ScanResult(virusName, appList.get(
						matches[i][0]).getPackageName(), appList.get(
						matches[i][0]).getVersionName(), 0, appList
						.get(matches[i][0]).getSourceDir(), 
						null, null);
				report.addResult(sc);
				results.add(sc);
			} else if (matches[i][2] == 1) {
				String virusName = scannerDb.getVirusName(matches[i][1]);
				// A file hit is named by the text after the last '/', so "/sdcard/a.apk" becomes
				// "a.apk".
				String fileName = filePaths
						.get(matches[i][0])
						.substring(
								filePaths.get(matches[i][0]).lastIndexOf("/") + 1);
				ScanResult sc = new ScanResult(virusName, fileName, null, 1,
						filePaths.get(matches[i][0]), null, null);
				report.addResult(sc);
				results.add(sc);
			}

		}

		Date date = new Date();
		report.addSummary(currentIndex + 1, matchCount, 0, "0",
				date.toLocaleString());
		scannerDb.close();
		report.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A scan stopped before its end leaves no report and no notification.
		if (task.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(false) lets the current item finish but stops the loop before the next one.
			// onPostExecute is then skipped, so the wake lock is released here.
			task.cancel(false);
			notificationManager.cancel(1);
			wakeLock.release();
		}
		isRunning = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed. A
		// recreated instance runs onCreate again and starts a new scan.
		return START_STICKY;
	}
}
