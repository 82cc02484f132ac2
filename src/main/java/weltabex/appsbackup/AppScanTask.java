/*
 * Fills the app cache once, on a background thread. The scan runs only while the fetch-info
 * preference is unset. It stores each installed package that has a launch intent, then sets the
 * flag so later runs skip the scan. Callers use the no-argument execute, which picks the thread
 * pool on Honeycomb and later.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.util.List;

public class AppScanTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;

    public AppScanTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BackupPreferences pref = BackupPreferences.getInstance(mContext);
        if (!pref.isFetchInfo()) {
            scanInstalledApps();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    private void scanInstalledApps() {
        AppCacheDbHelper helper = AppCacheDbHelper.getInstance(mContext);
        // GET_PERMISSIONS makes each PackageInfo handed to the cache carry its requested
        // permissions.
        List<PackageInfo> appsList = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : appsList) {
            try {
                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
                if (launchIntent != null) {
                    helper.cacheInstalledPackage(packageInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Set even when some packages failed, so later runs do not retry those packages.
        BackupPreferences.getInstance(mContext).setFetchInfo(true);
    }

    /**
     * Hides AsyncTask's varargs execute. On Honeycomb and later it runs on the shared pool rather
     * than the serial executor, so it does not wait behind other tasks.
     */
    public void execute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            super.execute();
        }

    }
}
