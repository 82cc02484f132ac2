/*
 * A plain mutable holder filled through its setters, so every field is null (or 0 for versionCode)
 * until it is set. getSourceDir returns the path as stored. If it was never set,
 * SignatureMatcher.scan receives null and reports the app as clean.
 */
package com.drabeno.superphonecleaner.antivirus;

/**
 * One installed app to scan, as AppLister lists it: sourceDir is the path SignatureMatcher reads.
 */
public class AppInfo {

	private String title;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String sourceDir;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}
}
