/*
 * startScan fills ScanService's static app list, starts the service so it outlives the binding,
 * and then binds. On connection the controller sends message 1 with its own Messenger as replyTo,
 * so the service can send progress back. Each progress Bundle is shown and kept in the static
 * lastProgress, which outlives this controller so a new scan screen can redraw the last state.
 * unbind sends message 2 before it unbinds. A Bundle with "finished" true ends the flow: it
 * unbinds, opens AntiVirusFinishActivity and kills the scan screen.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.drabeno.superphonecleaner.activity.AntiVirusFinishActivity;
import com.drabeno.superphonecleaner.activity.AntiVirusScanActivity;

import java.util.ArrayList;

/**
 * Starts ScanService over the installed apps, binds to it and shows its progress (message 4) in the
 * scan screen's views; at the end it opens the finish screen and closes the scan screen.
 */
public class ScanController {

	/** The last progress shown, put back by restoreScanState when the screen opens again. */
	private static Bundle lastProgress;

	private final ScanViews views;
	private final AntiVirusScanActivity activity;
	/**
	 * A Handler built without a Looper uses the thread that creates the controller, so the
	 * controller must be made on the main thread for showProgress to touch views.
	 */
	private final Messenger replyTo = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				showProgress(msg.getData());
			}
		}
	});
	private Messenger service;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = new Messenger(binder);
			send(1);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public ScanController(ScanViews views, AntiVirusScanActivity activity) {
		this.views = views;
		this.activity = activity;
	}

	public void startScan() {
		// Cleared so a new scan does not start by showing the previous scan's numbers.
		lastProgress = null;
		ScanService.appList = new AppLister(activity).listApps(false);
		ScanService.filePaths = new ArrayList<String>();
		activity.startService(new Intent(activity, ScanService.class));
		bindScanService();
	}

	public void bindScanService() {
		// bound records whether bindService succeeded, so unbind only unbinds a binding that was
		// made.
		bound = activity.bindService(new Intent(activity, ScanService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void restoreScanState() {
		if (lastProgress != null) {
			showProgress(lastProgress);
		}
	}

	/** Stops the running scan and closes the scan screen. */
	public void stopScan() {
		unbind();
		activity.stopService(new Intent(activity, ScanService.class));
		activity.kill();
	}

	public void unbind() {
		if (bound) {
			// Sent while the Messenger still works, before unbindService; send skips it if no
			// connection ever arrived.
			send(2);
			activity.unbindService(connection);
			bound = false;
		}
	}

	private void send(int what) {
		if (service == null) {
			return;
		}
		Message msg = Message.obtain(null, what);
		msg.replyTo = replyTo;
		try {
			service.send(msg);
		} catch (RemoteException e) {
			// A dead service is dropped so that later sends are skipped.
			service = null;
		}
	}

	private void showProgress(Bundle data) {
		lastProgress = data;
		if (views.appName != null) {
			views.appName.setText(data.getString("f"));
		}
		if (views.count != null) {
			views.count.setText(data.getString("cnt"));
		}
		if (views.percent != null) {
			// An "i" of 42 shows "42%".
			views.percent.setText(data.getInt("i") + "%");
		}
		if (views.appIcon != null && data.getString("appIcon") != null) {
			try {
				views.appIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(data.getString("appIcon")));
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		if (data.getBoolean("finished")) {
			// Cleared before leaving, so restoreScanState on a later screen does not reach the
			// finished branch again and open the finish screen a second time.
			lastProgress = null;
			unbind();
			activity.startActivity(new Intent(activity, AntiVirusFinishActivity.class));
			activity.kill();
		}
	}
}
