/*
 * Builds a list of AppInfo records from the installed packages that PackageManager reports. For
 * each package it copies the label, package name, version name and code, and the APK path, and it
 * drops system packages unless the caller asks for them.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppLister {

	private Context context; 

	List<String> packageNames = new ArrayList<String>();

	public AppLister(Context context) {
		this.context = context;
	}

	public List<AppInfo> listApps(boolean includeSystemApps) {

		List<AppInfo> list = new ArrayList<AppInfo>();

		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			ApplicationInfo ai = packageInfo.applicationInfo;

			// FLAG_SYSTEM is the bit value 1, so the masked result is either 0 or 1. When
			// includeSystemApps is false, this test keeps only non-system packages.
			if (includeSystemApps || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {

				AppInfo newInfo = new AppInfo();
				newInfo.setTitle(packageInfo.applicationInfo.loadLabel(packageManager).toString());
				newInfo.setPackageName(packageInfo.packageName);
				newInfo.setVersionName(packageInfo.versionName);
				newInfo.setVersionCode(packageInfo.versionCode); 
				newInfo.setSourceDir(ai.sourceDir);

				list.add(newInfo);
			} 
		}

		return list;

	}
}
