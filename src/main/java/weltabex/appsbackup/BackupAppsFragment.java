/*
 * Lists the APK files found in the backup directory as a four-column grid and lets the user
 * install, inspect, share or delete each one. onAttach builds the adapter over apps, and
 * onCreateView attaches it with its tap and long-press listeners. onViewCreated starts
 * LoadAppsTask, which gives apps a fresh list and fills it on a worker thread. It reads each
 * .apk's package name and looks up the cached AppInfo for it, then hands the list to the adapter.
 * addApps lets the host insert newly made backups, and updateApps lets it show a different list,
 * such as search results.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackupAppsFragment extends Fragment {

	private RecyclerView recyclerView;
	private AppBackupAdapter adapter;
	private ProgressBar progressBar;
	private List<AppInfo> installedApps = new ArrayList<>();
	private List<Integer> pendingIndexes = new ArrayList<>();
	private LoadAppsTask loadTask;
	private TextView emptyView;
	private LinearLayout adContainer;

	public List<AppInfo> apps = new ArrayList<>();

	/**
	 * These values match the order of the items array in showItemMenu, because the dialog reports
	 * the chosen index as which.
	 */
	private final int OPTION_INSTALL = 0;
	private final int OPTION_DETAILS = 1;
	private final int OPTION_SHARE = 2;
	private final int DELETE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appsbackup_apps_fragment, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.tabGrid);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		emptyView = (TextView) view.findViewById(R.id.txt_nodata);
		adContainer = (LinearLayout) view.findViewById(R.id.adsbannerbackup);
		adContainer.addView((new AdBannerLoader()).getBannerView(getActivity()));

		GridLayoutManager glm = new GridLayoutManager(getActivity()
				.getApplicationContext(), 4);
		recyclerView.setLayoutManager(glm);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new SpacingItemDecoration(10));

		// The adapter is created in onAttach, which runs before onCreateView, so it is already set
		// here.
		recyclerView.setAdapter(adapter);
		adapter.setOnItemLongClickListener(itemLongClickListener);
		adapter.setOnItemClickListener(itemClickListener);

		return view;
	}

	/**
	 * Appends the apps, re-sorts by name, then notifies an insert at each new app's sorted index.
	 * Example: apps [B, D] plus [C] gives [B, C, D] and an insert at 1. This needs the adapter to
	 * be showing apps itself.
	 */
	public void addApps(List<AppInfo> apps) {
		this.apps.addAll(apps);
		sort(this.apps);
		for (AppInfo app : apps) {
			adapter.notifyItemInserted(this.apps.indexOf(app));
		}
		if (this.apps.size()>0) {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Type 2 gives the restore label and a hidden badge. The adapter shares the apps list
		// until LoadAppsTask replaces it.
		adapter = new AppBackupAdapter(getActivity(), apps, 2);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		startLoading();
	}

	private void startLoading() {
		// A scan starts only if none has run or the last one finished, so re-creating the view
		// during a scan does not start a second one.
		if (loadTask == null || loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
			loadTask = new LoadAppsTask();
			// executeOnExecutor uses the thread pool, so the scan does not wait behind other
			// AsyncTasks on the serial executor.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				loadTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			else
				loadTask.execute();
		}
	}

	public void updateApps(List<AppInfo> apps) {
		if (adapter != null) {
			// Replaces only the adapter's list; apps keeps every backup.
			adapter.setApps(apps);
			adapter.notifyDataSetChanged();
		}
	}

	private static final class ApkFileFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".apk");
		}
	}

	/**
	 * Runs on the worker thread. getPackageArchiveInfo reads each .apk's package data, and files
	 * it cannot parse return null and are skipped. Packages with no entry in AppCacheDbHelper are
	 * also skipped. Each AppInfo that is kept gets its path pointed at the backup file.
	 */
	private void scanBackupDirectory() {
		// Taken once: the fragment may be detached while the scan runs.
		Context context = getActivity();
		if (context==null) {
			return;
		}
		File backupDir = new File(BackupActivity.backupDirectory);
		if (backupDir.exists()) {
			File[] apkFiles = backupDir.listFiles(new ApkFileFilter());
			if (apkFiles != null && apkFiles.length > 0) {
				for (File apkFile : apkFiles) {
					if (apkFile!=null && apkFile.isFile()) {
						PackageManager pm = context.getPackageManager();
						PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
								PackageManager.GET_PERMISSIONS);
						if (packageInfo!=null) {
							AppInfo appInfo = AppCacheDbHelper.getInstance(context).getAppByPackageName(packageInfo.packageName);
							if (appInfo != null) {
								appInfo.setPath(apkFile.getAbsolutePath());
								apps.add(appInfo);
							}
						}
					}
				}
			}
			sort(apps);
		}
	}

	/**
	 * Sorts in place by app name using String.compareTo, so the order is case-sensitive: "Zoom"
	 * comes before "alarm".
	 */
	private void sort(List<AppInfo> apps) {
		if (apps.size()>0) {
			Collections.sort(apps, new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo lhs, AppInfo rhs) {
					return compareByName(lhs, rhs);
				}

				public int compareByName(AppInfo lhs, AppInfo rhs) {
					return lhs.getAppName().compareTo(rhs.getAppName());
				}
			});
		}
	}

	/**
	 * The position is captured at the long press, and the app is fetched from the adapter when an
	 * option is picked.
	 */
	private void showItemMenu(final int position, final View itemView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String[] items = {getString(R.string.option_install),
				getString(R.string.option_details),
				getString(R.string.option_share_apk),
				getString(R.string.option_delete)};

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppInfo app = adapter.getApp(position);
				if (which == OPTION_INSTALL) {
					// Records every app handed to the installer from this menu.
					installedApps.add(app);
					AppUtils.installApk(getActivity(), app.getPath());
				} else if (which == OPTION_DETAILS) {
					TransitionHelper.showDetails(getActivity(), itemView, app);
				} else if (which == OPTION_SHARE) {
					List<String> selectedApkPaths = new ArrayList<>();
					selectedApkPaths.add(app.getPath());

					((BackupActivity) getActivity()).shareFiles(selectedApkPaths, null);
				} else if (which == DELETE) {
					File file = new File(app.getPath());
					// Only after the file is actually deleted, BackupActivity is flagged to
					// refresh its installed list with this app, and the app leaves both lists.
					if (file.delete()) {
						((BackupActivity) getActivity()).installedNeedsRefresh = true;
						((BackupActivity) getActivity()).installedRefreshList.add(app);
						MediaScanner scanner = new MediaScanner(getContext(), new File(app.getPath()));
						// from the list shown (all apps, or a search's copy of them), then from all
						adapter.removeApp(app);
						apps.remove(app);
						// Shows the empty view once the last backup has been deleted.
						if (apps.size()==0) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		builder.show();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppInfo app = adapter.getApp(position);
			AppUtils.installApk(getActivity(), app.getPath());
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			showItemMenu(position, view);
			return true;
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true only for ACTION_MOVE, consuming drags; all other actions are left to
			// the view.
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}
	};

	/**
	 * onPreExecute gives the scan a new list, so the adapter keeps the one it shows until
	 * onPostExecute hands it the result.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			apps = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			scanBackupDirectory();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// setApps reallocates selected and redraws everything. The progress bar is hidden once
			// the scan is done, and the empty view appears if nothing was found.
			adapter.setApps(apps);
			progressBar.setVisibility(View.GONE);
			if (apps.size()==0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}
