/*
 * Shows the apps from the cache in a four-column grid and backs up an app's APK on a tap or from a
 * long-press menu. When the view is created, a background task reads the backup folder to learn
 * which packages already have an APK there. It then loads the cached apps, marks those as
 * restorable, sorts them by name and hands them to the adapter. If the activity asked for a new
 * backup, the app held in AppHolder is extracted next. Results come back through onExtracted,
 * which marks the tile and flags the restore side for refresh, or offers Retry; refreshInstalled
 * clears marks from outside.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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

public class InstalledAppsFragment extends Fragment implements
        ApkExtractTask.ExtractCallback {
    private AppBackupAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so that a view recreated while a load is running does not start a second load.
     */
    private LoadAppsTask loadTask;
    private ProgressBar progressBar;
    /**
     * List handed to ApkExtractTask, holding the one app being extracted. It is cleared after a
     * successful extract; after a failure Retry extracts that entry again.
     */
    private List<AppInfo> pendingApps = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private TextView emptyView;
    /**
     * Grid index of the tile last acted on. onExtracted recomputes it from the extracted app, and
     * there it is -1 when the app is not shown.
     */
    private int selectedPosition;
    /**
     * Replaced as a whole by LoadAppsTask's background scan. refreshInstalled searches it for apps
     * the adapter is not currently showing.
     */
    public List<AppInfo> apps = new ArrayList<>();
    /**
     * Package names that have an APK in the backup folder. Each scan rebuilds it; it grows on a
     * successful backup and shrinks when refreshInstalled reports a removal.
     */
    private List<String> backedUpPackages = new ArrayList<>();
    /**
     * Indices of the long-press menu items, in the order showAppMenu lists them.
     */
    private final int OPEN =0;
    private final int ACTION_BACKUP =1;
    private final int ACTION_DETAILS =2;
    private LinearLayout adContainer;
    public InstalledAppsFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.appsbackup_apps_fragment,
                container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.tabGrid);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.txt_nodata);
        adContainer = (LinearLayout) view.findViewById(R.id.adsbannerbackup);
        adContainer.addView(new AdBannerLoader().getBannerView(getActivity()));
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        int itemPaddingPx = 10;
        recyclerView.addItemDecoration(new SpacingItemDecoration(itemPaddingPx));
        // The adapter was built in onAttach, which runs before onCreateView, so it exists here.
        // The apps reach it later through setApps.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Built around the list as it is at attach time; LoadAppsTask later swaps in the loaded
        // list through setApps.
        adapter = new AppBackupAdapter(getActivity(), apps, 1);
    }

    @Override
    public void onViewCreated(final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts a load only when none is running. A finished task is replaced because an
        // AsyncTask can execute only once.
        if (this.loadTask == null
                || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadAppsTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                loadTask.execute();
            }
        }
    }

    @Override
    public void onExtracted(List<AppInfo> extractedApps) {
        // A non-empty list means success. The restore side is flagged to refresh, and the first
        // app is queued for it unless its package already had a backup or it is already queued. An
        // empty list means the extract failed.
        if (extractedApps.size() > 0) {
            ((BackupActivity)getActivity()).restoreNeedsRefresh =true;
            AppInfo appInfo = extractedApps.get(0);
            if (!backedUpPackages.contains(appInfo.getPackageName()) && !((BackupActivity)getActivity()).restoreRefreshList.contains(appInfo)) {
                ((BackupActivity) getActivity()).restoreRefreshList.add(appInfo);
            }
            final List<String> paths = new ArrayList<>();
            paths.add(extractedApps.get(0).getPath());
            // Asks the system media scanner to index the new APK file; the object connects itself
            // and disconnects once the scan completes.
            MediaScanner mediaScanner = new MediaScanner(getContext(),new File(extractedApps.get(0).getPath()));
            // The extracted app's own tile: a preselected backup or a Retry need not be the app
            // last tapped.
            selectedPosition = adapter == null ? -1 : adapter.indexOfApp(appInfo);
            // The index is -1 when there is no adapter or the app is not among the shown tiles. In
            // that case no tile is marked and the package is not recorded here.
            if (selectedPosition >= 0) {
                AppInfo selectedApp = adapter.getApp(selectedPosition);
                selectedApp.setRestorable(true);
                backedUpPackages.add(selectedApp.getPackageName());
                adapter.notifyItemChanged(selectedPosition);
            }
            pendingApps.clear();
        } else {
            // Only success clears pendingApps, so its first entry is still the app whose extract
            // failed.
            final AppInfo failedApp = pendingApps.get(0);
            // LENGTH_INDEFINITE keeps the error visible until it is dismissed or Retry is tapped.
            Snackbar snackbar = Snackbar
                    .make(recyclerView, getString(R.string.error_in_backup), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retries the app that failed, even after another app was backed up.
                            extractApp(failedApp);
                        }
                    });

            snackbar.show();
        }
    }
    /**
     * Clears the restorable mark for each given app and forgets its package.
     */
    public void refreshInstalled(List<AppInfo> list) {
        // Each app is looked up among the shown tiles with indexOfApp; the println calls log the
        // package and the position found.
        for (AppInfo a :list)
        {
            System.out.println("InstalledAppsFragment.refresh " + a.getPackageName());
            int position = adapter.indexOfApp(a);
            System.out.println("InstalledAppsFragment.refresh " + position);
            if (position < 0) {
                // Not shown while a search filters the list: the mark is cleared on the full
                // list, which holds the same objects.
                for (AppInfo b : apps) if (b.getPackageName().equals(a.getPackageName())) b.setRestorable(false);
                backedUpPackages.remove(a.getPackageName());
                continue;
            }
            // Clears the mark on the shown tile's own object and redraws only that tile.
            AppInfo appInfo = adapter.getApp(position);
            appInfo.setRestorable(false);
            backedUpPackages.remove(appInfo.getPackageName());
            adapter.notifyItemChanged(position);

        }

    }
    /**
     * Does nothing before onAttach has built the adapter; otherwise the grid shows the given list.
     */
    public void updateApps(List<AppInfo> apps) {
        if (adapter != null) {
            adapter.setApps(apps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The worker thread rewrites the fragment's apps and backedUpPackages. The adapter sees the
     * new list only in onPostExecute, on the main thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private boolean skipSystemApps;
        private boolean onlyLaunchable;
        // Taken on the main thread: the fragment may be detached while the scan runs.
        private final Context context = getActivity();

        public LoadAppsTask() {

            skipSystemApps = false;
            onlyLaunchable = true;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // The folder scan must run first, because it rebuilds backedUpPackages, which the loop
            // below reads to set each restorable mark.
            scanBackupFolder(context);
            apps = AppCacheDbHelper.getInstance(context)
                    .getAppsByState(skipSystemApps, onlyLaunchable);
            // With no backups found, the marks stay as the cache returned them.
            if (backedUpPackages.size() > 0) {
                for (AppInfo appInfo : apps) {
                    appInfo.setRestorable(backedUpPackages.contains(appInfo
                            .getPackageName()));
                }
            }
            sort(apps);
            return null;
        }


        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the main thread, the adapter gets the loaded list and the spinner is hidden.
            adapter.setApps(apps);
            progressBar.setVisibility(View.GONE);
            // An empty result shows the no-data text and starts no pending backup.
            if(apps.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                // When the activity was opened for a new backup, the app preset in AppHolder is
                // extracted as soon as the list is shown.
                if (getActivity() != null && ((BackupActivity)getActivity()).isNewBackup) {
                    extractApp(AppHolder.getInstance().getSelectedApp());
                }
            }

        }

    }

    /**
     * Orders by app name with String.compareTo, which is case-sensitive, so "Zoom" sorts before
     * "alarm".
     */
    private void sort(List<AppInfo> apps) {
        if (apps.size() > 0) {
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a, AppInfo b) {
                    return a.getAppName().compareTo(b.getAppName());
                }
            });
        }
    }

    /**
     * A tap backs up the tapped app straight away.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition =  position;
            AppInfo app = adapter.getApp(position);
            extractApp(app);
        }
    };
    /**
     * A long press opens the menu for that tile and reports the event as handled.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showAppMenu(position,view);

            return true;
        }
    };
    // Consumes move gestures
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };
    /**
     * The position is read again when an item is picked, so the dialog acts on whatever app sits
     * at that index at that moment.
     */
    private void showAppMenu(final int position, final View anchor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new CharSequence[]
                        {getString(R.string.option_open), getString(R.string.option_backup), getString(R.string.option_details)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        dialog.dismiss();
                        AppInfo app = adapter.getApp(position);
                        if(which == OPEN){
                            openApp(getActivity(), app.getPackageName());
                        }else if( which == ACTION_BACKUP){
                            selectedPosition = position;
                            extractApp(app);
                        }else if( which == ACTION_DETAILS){
                            // Details open with shared-element transitions from the tile view
                            // passed in as anchor.
                            TransitionHelper.openDetails(getActivity(),anchor,app);
                        }
                    }
                });
        builder.show();
    }
    /**
     * Does nothing for packages that have no launch intent.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
    /**
     * Replaces the pending entry with this app and starts a new ApkExtractTask, whose result comes
     * back to this fragment through onExtracted; the app name is passed as the task's message.
     */
    private void extractApp(AppInfo app) {
        this.pendingApps.clear();
        this.pendingApps.add(app);
        ApkExtractTask extract = new ApkExtractTask(this,getActivity());
        extract.setMessage(app.getAppName());
        // The task receives the pending list, which holds this app alone.
        extract.execute(this.pendingApps);
    }

    /**
     * Rebuilds backedUpPackages from the .apk files in the backup directory. An APK counts only
     * when the package manager can parse it and the cache knows its package; the cached app then
     * gets the file's path.
     */
    private void scanBackupFolder(Context context) {
        this.backedUpPackages.clear();

        File folder = new File(BackupActivity.backupDirectory);
        // listFiles returns null when the folder is missing or unreadable, which leaves the set
        // empty.
        File[] apks = folder.listFiles(new ApkFileFilter());
        if (apks != null && apks.length > 0) {



            for (File apk : apks) {
                if (apk == null || !apk.isFile()) {
                    continue;
                }

                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageArchiveInfo(
                        apk.getAbsolutePath(), 0);
                if (pkgInfo == null) {
                    continue;
                }

                AppCacheDbHelper helper = AppCacheDbHelper.getInstance(context);
                AppInfo app = helper.getAppByPackageName(pkgInfo.packageName);
                if (app == null) {
                    continue;
                }

                app.setPath(apk.getAbsolutePath());
                backedUpPackages.add(app.getPackageName());
            }
        }

    }


    /**
     * Accepts names ending in ".apk" case-sensitively, so "A.APK" is skipped.
     */
    private static final class ApkFileFilter implements FilenameFilter {
        public ApkFileFilter() {

        }


        public boolean accept(final File dir, final String filename) {
            return filename.endsWith(".apk");
        }
    }


}
