/*
 * Copies the installed APK of each given non-system app into a backup folder on a background
 * thread while a non-cancelable spinner dialog is shown. The task is executed with one list of
 * AppInfo, and doInBackground passes each entry to extractApk. extractApk finds the package's
 * publicSourceDir through PackageManager, copies that file and records the AppInfo in
 * extractedApps. onPostExecute dismisses the dialog and hands extractedApps to the
 * ExtractCallback. setMessage has to be called before execute, because onPreExecute formats the
 * message into the dialog text.
 */
package weltabex.appsbackup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApkExtractTask extends AsyncTask<List, String, Boolean> {
	private ProgressDialog pDialog;
	private Context mContext;
	/**
	 * Filled on the worker thread and read in onPostExecute; it holds only apps whose copy
	 * completed, so a skipped or failed app is simply absent from the callback's list.
	 */
	private List<AppInfo> extractedApps = new ArrayList<>();
	private int mode = 0;
	private String message = "";

	private ExtractCallback callback;

	public ApkExtractTask(ExtractCallback callback, Context context) {
		this.callback = callback;
		mContext = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(mContext);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		if (mode == 2)
			pDialog.setTitle(mContext.getString(R.string.gen_apk));

		pDialog.setCancelable(false);
		pDialog.setMessage(String.format(Locale.getDefault(), mContext.getString(R.string.backing_up), message));
		pDialog.show();
	}

	/**
	 * Only lists[0] is read. IOExceptions are caught inside extractApk, so one failing app does
	 * not end the loop. The result is true when at least one copy succeeded.
	 */
	protected Boolean doInBackground(List... lists) {
		try {
			List<AppInfo> apps = lists[0];

			if (mode == 2)
				pDialog.setMax(apps.size());

			for (AppInfo app : apps) {
				if (mode == 2)
					publishProgress("1", app.getAppName());
				System.out.println("<<<checking ExtractAPK.makeApk " + app.getPath());
				extractApk(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (extractedApps.size() > 0)
			return true;
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// values[0] is the step as text, "1" for each app, and values[1] is the app name shown as
		// the message.
		pDialog.incrementProgressBy(Integer.parseInt(values[0]));
		pDialog.setMessage(values[1]);
	}

	protected void onPostExecute(final Boolean result) {
		pDialog.dismiss();

		callback.onExtracted(extractedApps);
	}

	private void extractApk(AppInfo appInfo) {
		System.out.println("<<<checking ExtractAPK.extractApkOld1 " + appInfo.getPackageName());

		PackageInfo packageInfo;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}

		if (packageInfo != null) {
			// Apps with FLAG_SYSTEM set are skipped, and so is a package that is no longer
			// installed (packageInfo is null).
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				File src = new File(packageInfo.applicationInfo.publicSourceDir);

				try {
					String apkName = appInfo.getAppName();


					File destDir;
					// The copy goes to BackupActivity.backupDirectory while external storage is
					// mounted, and to the app's cache directory otherwise.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						destDir = new File(BackupActivity.backupDirectory);
					} else {
						destDir = mContext.getCacheDir();
					}

					boolean exists = destDir.exists();
					if (!exists) {
						exists = destDir.mkdirs();
					}
					if (exists) {
						System.out.println("<<<checking ExtractAPK.extractApkOld " + apkName + " - " + apkName.contains("/"));
						// A '/' in the app name would add a directory level to the path, so it is
						// turned into a space.
						if (apkName.contains("/")) {
							apkName = apkName.replace('/', ' ');
						}
						File destination = new File(destDir.getPath() + "/" + apkName + "_V" + appInfo.getVersionCode() + ".apk");

						if (destination.createNewFile() || destination.exists()) {
							InputStream in = new FileInputStream(src);
							OutputStream out = new FileOutputStream(destination);

							byte[] buf = new byte[1024];
							int len;
							// Copies in 1 KB chunks until read reports no more bytes.
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();

							// The AppInfo is changed in place, so the callback sees the path of
							// the backup copy rather than the installed APK.
							appInfo.setPath(destination.getAbsolutePath());
							extractedApps.add(appInfo);
						} else {
							System.out.println("<<<checking ExtractAPK.extractApkOld unable to create file");
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface ExtractCallback {
		void onExtracted(List<AppInfo> apps);
	}
}
