/*
 * Runs in the background and polls which app is in front, every 200 ms (700 ms below API 20),
 * opening a password page when that app is locked. onCreate goes to the foreground on Android O
 * and later, registers receivers and loads the locked lists into static fields. onStartCommand
 * then starts the Timer. Each tick finds the foreground package with an API-specific method,
 * matches it against lockedApps and lockedGalleryApps, and checks the relock delay and the
 * brief-exit window before calling ActionLogger.showPasswordPage. The static unlocked flag stops
 * the page from reopening, and it is set back to true once the foreground leaves the matched
 * package stored in bypassPackage.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.notification.ReceiverService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Lockservice extends Service {

	int lockMode = 1;
	Handler handler;

	public static long lastCheck;
	/**
	 * True means no lock page is pending. A tick sets it to false when it opens the page or shows
	 * the brief-exit toast, and sets it back once the user leaves the locked app.
	 */
	public static boolean unlocked = true;
	private static KeyguardManager keyguardManager;
	private LockPreferences lockPrefs;

	/**
	 * Set in onCreate, and the static list loaders read it, so they need onCreate to have run
	 * first.
	 */
	static Context appContext;
	public static String appRegisterKey = "APP_REGIS";
	String pottKey = "pott";

	public static String currentActivity;
	public static String currentPackage;

	AlarmManager alarmManager;
	public boolean lockPending = false;
	/**
	 * "abpk" stands for no match; isLockedApp and isLockedGalleryApp store the matched name here,
	 * and the reset check compares against it.
	 */
	public String bypassPackage = "abpk";
	/**
	 * Read once in onCreate; while it is true, no lock page is opened.
	 */
	public static boolean bypassActive;
	SharedPreferences statePrefs;
	/**
	 * Checked at the start of every tick; when it is false, the tick does nothing.
	 */
	public static boolean monitoringEnabled = true;

	/**
	 * Each entry is matched as a substring of the foreground package or activity name.
	 */
	public static ArrayList<String> lockedApps = new ArrayList<String>();
	public static ArrayList<String> lockedGalleryApps = new ArrayList<String>();
	SharedPreferences appPrefs;
	ArrayList<String> tempLockList = new ArrayList<String>();

	Timer timer;
	ActivityManager activityManager;
	List<ActivityManager.RunningTaskInfo> runningTasks;
	private int timerPeriod = 200;

	/**
	 * onCreate and updateNotification use the same id, so each startForeground call replaces the
	 * same notification.
	 */
	private int notificationId = 1;

	// Logs the first broadcast it gets and then unregisters itself
	BroadcastReceiver selfUnregisteringReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			System.out.println("Onrec <<<<<<<<<<<<<<<");
			Lockservice.this.unregisterReceiver(this);
		}
	};

	// Listens for changes of the ongoing notification setting
	BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("ON_GOING_NOTIFICATION")) {
				updateNotification(context);
			}

		}
	};

	/**
	 * Holds the "adv" entries that loadGlobalAppList and addLockedApps append to the locked list.
	 */
	ArrayList<String> pendingList = new ArrayList<String>();

	@Override
	public void onCreate() {

		// From Android O a started service must enter the foreground soon after starting or the
		// system stops it, so this runs first; its notification needs a channel and an icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = ReceiverService.foregroundNotification(this);
			super.startForeground(notificationId, notification);
		}
		handler = new Handler();
		appContext = getApplicationContext();
		lockPrefs = new LockPreferences(getApplicationContext());
		// Registered before the lists load, so the ongoing-notification toggle works even if
		// loading fails.
		registerNotificationReceiver();

		bypassActive = new LockStorage(appContext).isAppRunning(appContext);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		statePrefs = this.getSharedPreferences("state", Context.MODE_PRIVATE);
		appPrefs = this.getSharedPreferences("app", Context.MODE_PRIVATE);

		registerScreenReceiver();
		// If loading the main list throws, the gallery list is not loaded, and both keep whatever
		// state the failure left.
		try {
			loadGlobalAppList();
			loadGalleryAppList();
		} catch (Exception e) {
		}
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}

	/**
	 * Starts monitoring; the service is restarted by the system if killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Older devices poll at 700 ms instead of 200 ms.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			timerPeriod = 700;
		}
		startMonitoring();

		// START_STICKY brings the service back after it is killed, and the restart calls
		// startMonitoring again.
		return START_STICKY;
	}

	/**
	 * Polls the foreground app at a fixed interval and opens the lock screen
	 * when a locked app comes to the front.
	 */
	public void startMonitoring() {

		// Cancelling the old timer keeps repeated start commands from stacking several polling
		// timers.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
			System.out.println("<<<< lock service user stat initialized");
		}
		timer = new Timer();
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
		}
		// The task runs on the Timer's own thread, not the main thread, so UI work must be posted
		// to the main looper.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (monitoringEnabled) {
					activityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);

					// On API 20 only the first running process is looked at, and it is accepted
					// only after isStableProcess has seen it five ticks in a row, about 1 s at 200
					// ms.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
						List<ActivityManager.RunningAppProcessInfo> plist = activityManager
								.getRunningAppProcesses();
						if (plist.iterator().hasNext()) {
							ActivityManager.RunningAppProcessInfo rinfo = plist
									.iterator().next();
							String runningProcess = rinfo.processName;
							boolean isStableProcess = isStableProcess(
									runningProcess, rinfo);
							if (isStableProcess) {

								System.out
										.println("<<<< running package in lolipop is : "
												+ runningProcess);
								currentPackage = runningProcess;
								currentActivity = runningProcess;
							}
						}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

						if (!hasUsageStatsPermission()
								&& !isAccessibilityEnabled(appContext)) {
							// Without either permission the names are set to "not", so the lock
							// checks never compare against a stale name.
							currentPackage = "not";
							currentActivity = "not";
						} else if (hasUsageStatsPermission()) {
							// Queries daily buckets that were active in the last 10 seconds and
							// keys them by last-used time, so lastKey gives the most recently used
							// app. For example, A at 1000 and B at 1500 gives B.
							Calendar calendar = Calendar.getInstance();
							long endTime = calendar.getTimeInMillis();
							long beginTime = calendar.getTimeInMillis() - 10000;
							usageStatsList = usageStatsManager.queryUsageStats(
									UsageStatsManager.INTERVAL_DAILY, beginTime,
									endTime);
							if (usageStatsList != null) {
								for (UsageStats usageStats : usageStatsList) {
									if (usageStatsByTime != null) {
										usageStatsByTime.put(usageStats.getLastTimeUsed(),
												usageStats);
									}

								}
								// usageStatsByTime is a field that is never cleared, so an empty
								// query keeps the previous result as lastKey.
								if (usageStatsByTime != null && !usageStatsByTime.isEmpty()) {
									currentPackage = usageStatsByTime
											.get(usageStatsByTime.lastKey())
											.getPackageName();
									currentActivity = usageStatsByTime
											.get(usageStatsByTime.lastKey())
											.getPackageName();
									// Only the query list is cleared; the map keeps its entries.
									if (usageStatsList != null)
										usageStatsList.clear();
								}
							}
						} else if (!hasUsageStatsPermission()) {
							isAccessibilityEnabled(appContext);
						}

					} else {
						try {
							// Errors are ignored and leave runningTasks as it was on the previous
							// tick. Entry 0 is the most recent task.
							runningTasks = activityManager.getRunningTasks(5);
						} catch (Exception e) {
						}
						if (runningTasks != null && runningTasks.size() > 0) {
							currentPackage = runningTasks.get(0).baseActivity
									.getPackageName();
							currentActivity = runningTasks.get(0).topActivity
									.getClassName();
						}

					}

					// Locks only when a locked name matches, no page is pending, the bypass is
					// off, and the app is neither the target package nor "android". With ||, once
					// one check matches the later ones are skipped, together with their side
					// effect on bypassPackage.
					if ((isLockedApp(currentPackage)
							|| isLockedApp(currentActivity) || isLockedGalleryApp())
							&& (unlocked)
							&& (!bypassActive)
							&& (!currentPackage
							.equals(AppSettings.targetPackage))
							&& !currentPackage.equalsIgnoreCase("android")) {
						// During the relock delay shouldRequireUnlock shows the toast and returns
						// false, and a brief exit within the last 5 minutes also skips the page.
						if (shouldRequireUnlock(getApplicationContext())
								&& !isBriefExitActive()) {
							// Cleared before the page opens, so the following ticks skip the lock
							// branch while the page is in front.
							unlocked = false;
							System.out.println("here is my running package "
									+ currentPackage);
							try {
                                System.out.println("PasswordHander.callPasswordPage quill " + lockPrefs.isScreenStatus());
                                try {
                                    ActionLogger.showPasswordPage(Lockservice.this, currentPackage, "0", 0);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
							} catch (Exception e) {
								e.printStackTrace();
							}
							// When the ad stock is over 20 and the counter is a multiple of 3 (for
							// example 21), this only logs a line.
							if (shouldShowAds()) {

								int count = new AppSettings().getCount(appContext);
								if (count % 3 == 0) {
									System.out.println("Ads pnd Start Now");
								}
							}
						}

					}
					// Once the foreground is neither the matched package nor the target package,
					// the lock is re-armed and bypassPackage returns to "abpk", so the next visit
					// locks again.
					if (!unlocked && !currentPackage.equals(bypassPackage)
							&& !currentActivity.equals(bypassPackage)
							&& !currentPackage
							.equals(AppSettings.targetPackage)) {
						unlocked = true;
						System.out.println("here is my running package "
								+ currentPackage);
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
							}
						});

						bypassPackage = "abpk";
					}
				}
			}

		}, 0, timerPeriod);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	// Checks whether the name contains any of the locked app entries
	public boolean isLockedApp(String pkg) {
		// A null or empty list, or a null or empty name, gives false. It always stores
		// currentPackage in bypassPackage, even when called with currentActivity.
		if (lockedApps != null && lockedApps != null) {

			if (lockedApps.size() > 0 && pkg != null && pkg.length() > 0) {
				for (int i = 0; i < lockedApps.size(); i++) {
					// This is a substring test, so the entry "com.app" also matches "com.app.pro".
					if (pkg.contains(lockedApps.get(i))) {
						bypassPackage = currentPackage;
						return true;
					}
				}
				return false;
			} else
				return false;
		}
		return false;
	}

	public boolean isLockedGalleryApp() {
		if (lockedGalleryApps != null) {

			// Unlike isLockedApp, this is an exact match on the activity name.
			if (lockedGalleryApps.contains(currentActivity)) {
				bypassPackage = currentActivity;
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Stores apps itself and then appends the "adv" entries into it, so the caller's list grows
	 * too.
	 */
	public static void addLockedApps(ArrayList<String> apps) {
		// The "adv" entries are appended on every call without removing duplicates, so passing the
		// same list twice adds them twice.
		lockedApps = apps;
		System.out.println("quill ding ding ding ding over 1 "+lockedApps.size());
		ArrayList<String> pendlist = AppListStore.getList(appContext, "adv");
		if (pendlist != null) {
			if (pendlist.size() > 0) {
				for (int i = 0; i < pendlist.size(); i++) {
					lockedApps.add(pendlist.get(i));
			}
			}

		}
		System.out.println("quill ding ding ding ding over 2 "+lockedApps.size());
	}

	public static void setLockedGalleryApps(ArrayList<String> galleryAppList) {
		lockedGalleryApps = galleryAppList;
	}

	// Loads the stored locked app list and appends the "adv" entries
	public static void loadGlobalAppList() {

		// Clearing first also empties any list passed in earlier through addLockedApps, because
		// lockedApps refers to that same object.
		lockedApps.clear();
		lockedApps = AppListStore.getList(appContext,
				"GlobalAppList");
		ArrayList<String> pendlist = AppListStore.getList(appContext, "adv");
		if (pendlist != null) {
			if (pendlist.size() > 0) {
				for (int i = 0; i < pendlist.size(); i++) {
					lockedApps.add(pendlist.get(i));
				}
			}

		}

	}

	public static void loadGalleryAppList() {

		// Clearing also empties the caller's list given to setLockedGalleryApps, because the
		// static field refers to that same object.
		lockedGalleryApps.clear();
		lockedGalleryApps = AppListStore.getList(appContext,
				"GlobalAppListGallery");
	}

	/**
	 * The exit-time code chooses the relock delay: 1 is 15 s, 2 is 30 s, 3 is 1 min, 4 is 5 min
	 * and 5 is 30 min. Code 6 follows the screen status, and any other code always locks. For
	 * example, with code 3 and a last exit 45 s ago, 45000 ≤ 60000, so it returns false. The toast
	 * appears once, because unlocked turns false until the user leaves.
	 */
	public  boolean shouldRequireUnlock(Context appContext) {
		// With code 6 the page is needed only when the screen status is true; when it is false,
		// the toast is shown instead.
		if(lockPrefs.getExitTime()== 6){
			System.out.println("<<< checking the value in 6 "+lockPrefs.isScreenStatus());
			if(!lockPrefs.isScreenStatus()){
				showBriefExitToast();
				unlocked=false;
			}
			return  lockPrefs.isScreenStatus();
		}else
		if (lockPrefs.getExitTime() == 5) {
			long delay = TimeUnit.MINUTES.toMillis(30);
			System.out.println("ding check check PIN 1 "+delay);
			Long lastTime = lockPrefs.getExitTimeMillis();
			Long currTime = System.currentTimeMillis();

			System.out.println("quill <<< ding check check 30 min "+(currTime-lastTime));
			// The difference must be strictly greater than the delay, so exactly 30 minutes still
			// counts as inside the window.
			if (currTime - lastTime>delay) {
				System.out.println("quill <<< ding check check 30 min if return true");
				return true;
			} else {
				System.out.println("quill <<< ding check check 30 min else return false");
				showBriefExitToast();
				unlocked=false;
				return false;
			}
		} else if (lockPrefs.getExitTime() == 4) {
			long delay = TimeUnit.MINUTES.toMillis(5);
			Long lastTime = lockPrefs.getExitTimeMillis();
			Long currTime = System.currentTimeMillis();
			if (currTime - lastTime>delay) {
				System.out.println("<<< in am inside if type return true");
				return true;
			} else {
				System.out.println("<<< in am inside else type return false");
				showBriefExitToast();
				unlocked=false;
				return false;
			}
		} else if (lockPrefs.getExitTime() == 3) {
			long delay = TimeUnit.MINUTES.toMillis(1);
			Long lastTime = lockPrefs.getExitTimeMillis();
			Long currTime = System.currentTimeMillis();
			if (currTime - lastTime>delay) {
				System.out.println("<<< in am inside if type return true");
				return true;
			} else {
				System.out.println("<<< in am inside else type return false");
				showBriefExitToast();
				unlocked=false;
				return false;
			}
		}else if (lockPrefs.getExitTime()== 2) {
			Long lastTime = lockPrefs.getExitTimeMillis();
			Long currTime = System.currentTimeMillis();
			System.out.println("<<< i am at here lock bool " + unlocked);
			if (currTime - lastTime>30000) {
				System.out.println("<<< in am inside if type return true");
				return true;
			} else {
				System.out.println("<<< in am inside else type return false");
				showBriefExitToast();
				unlocked=false;
				return false;
			}
		} else if (lockPrefs.getExitTime() == 1) {
			Long lastTime = lockPrefs.getExitTimeMillis();
			Long currTime = System.currentTimeMillis();
			if (currTime - lastTime>15000) {
				System.out.println("<<< in am inside if type return true");
				return true;
			} else {
				System.out.println("<<< in am inside else type return false");
				showBriefExitToast();
				unlocked=false;
				return false;
			}
		} else {

			return true;
		}
	}


	/**
	 * Listens for outgoing calls, screen on and off, boot and user-present broadcasts.
	 * Registration errors are ignored.
	 */
	public void registerScreenReceiver() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);

			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			BroadcastReceiver mReceiver = new ScreenCallReceiver();
			registerReceiver(mReceiver, filter);

		} catch (Exception e) {
		}

	}
	/**
	 * True only when the stock exceeds 20: 21 gives true and 20 gives false.
	 */
	private boolean shouldShowAds() {

		int count = new AppSettings().getAdstock(getApplicationContext());
		if (count > 20) {
			return true;
		}
		return false;
	}

	/**
	 * The stored timeout is a millisecond time and 0 means none. The elapsed whole minutes are
	 * truncated, so 4 min 59 s gives 4, which is active, while 5 min gives 5, which is inactive
	 * and resets the stored value to 0.
	 */
	private boolean isBriefExitActive() {

		AppSettings settings = new AppSettings();
		long finishtime = settings.getTimeout(appContext);
		if (finishtime > 0) {
			long currtime = System.currentTimeMillis();
			long diffin = currtime-finishtime;
			long difmin = diffin/(60*1000);
			System.out.println("Diffrence is " +difmin);
			if (difmin < 5) {
				return true;
			} else {
				new AppSettings().setTimeout(appContext, 0);
				return false;
			}
		}
		return false;
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter("ON_GOING_NOTIFICATION");
		getBaseContext().registerReceiver(notificationReceiver, filter);
	}

	// Switches the ongoing notification on or off
	public void updateNotification(Context context) {

		// When the setting is on, the service starts in the foreground with the notification. When
		// it is off, stopForeground removes the notification and also ends the foreground state
		// entered in onCreate.
		if (new AppSettings().isNotification(appContext)) {

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Before Android O the deprecated constructor is used; from O on it is replaced by the
			// channel-based notification.
			Notification notification = new Notification(R.drawable.ic_launcher, "App Lock", System.currentTimeMillis());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notification = ReceiverService.foregroundNotification(this);
				notification.tickerText = "App Lock";
			}
			startForeground(notificationId, notification);

		} else {
			// Remove notification
			stopForeground(true);
		}
	}


	/**
	 * The history of recent foreground process names that isStableProcess uses.
	 */
	ArrayList<String> recentProcesses = new ArrayList<String>();

	// Reports a process as stable once it has stayed in front for five checks in a row
	private boolean isStableProcess(String runningProcess, ActivityManager.RunningAppProcessInfo rinfo) {
		// A null name starts a fresh history.
		if (runningProcess == null) {
			recentProcesses = new ArrayList<String>();
		}
		// A process that is not in the foreground, or has a known importance reason, resets the
		// streak.
		if (rinfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || rinfo.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
			recentProcesses.clear();
		}
		if (recentProcesses.contains(runningProcess)) {
			recentProcesses.add(runningProcess);
		} else {
			recentProcesses.clear();
			recentProcesses.add(runningProcess);
		}
		// For example, the same process five ticks in a row gives size 5, which is more than 4, so
		// it returns true. The history is then cleared, so the next true needs five more ticks.
		if (recentProcesses.size() > 4) {
			recentProcesses.clear();
			return true;
		} else {
			return false;
		}
	}


	UsageStatsManager usageStatsManager;
	List<UsageStats> usageStatsList = null;
	/**
	 * A TreeMap sorted by last-used time, kept across ticks.
	 */
	SortedMap<Long, UsageStats> usageStatsByTime = new TreeMap<Long, UsageStats>();

	/**
	 * Checks the GET_USAGE_STATS app op for this app's uid and accepts only MODE_ALLOWED. Any
	 * exception gives false, and versions before Lollipop give true.
	 */
	public boolean hasUsageStatsPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			boolean granted = false;
			try {
				PackageManager packageManager = appContext.getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
						appContext.getPackageName(), 0);
				AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
						applicationInfo.uid, applicationInfo.packageName);
				granted = (mode == AppOpsManager.MODE_ALLOWED);
				return granted;
			} catch (Exception e) {
				return granted;
			}
		} else {

			return true;
		}
	}


	/**
	 * Returns true only if a service with this exact fixed id is enabled. Versions before Lollipop
	 * and any exception give false.
	 */
	public boolean isAccessibilityEnabled(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AccessibilityManager accessibilityManager = (AccessibilityManager) context
						.getSystemService(Context.ACCESSIBILITY_SERVICE);
				for (AccessibilityServiceInfo enabledService : accessibilityManager
						.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
					if ("mig.app.gallery/mig.applock.smart.LollipopLockService".equals(enabledService.getId())) {
						return true;
					}
				}

			}
		} catch (Exception e) {
			System.out.println("Excetion in lock service's accessibility_allowed ===" + e);
		}

		return false;
	}

	/**
	 * Called from the timer thread. The Toast is built and shown on the main looper, because the
	 * timer thread has no looper.
	 */
	private void showBriefExitToast() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View toastView = inflater.inflate(R.layout.custom_toast, null);
		TextView messageView = (TextView) toastView.findViewById(R.id.custom_toast_message);
		messageView.setText("Brief Exit Enabled");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 30);
				toast.setView(toastView);
				toast.show();
			}
		});
	}
}
