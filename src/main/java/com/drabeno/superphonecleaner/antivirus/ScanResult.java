/*
 * Immutable once built. toString makes one tab-separated line for ReportWriter: the virus name;
 * "app" for type 0 or "file" for any other type; the package, followed by a space and the version
 * when there is one; then the path.
 */
package com.drabeno.superphonecleaner.antivirus;

/**
 * One match of a scan: the virus name, the app's package (or the file's name), its version, the
 * type (0 app, 1 file) and the path that was read.
 */
public class ScanResult {

	private final String virusName;
	private final String packageName;
	private final String versionName;
	private final int type;
	private final String path;

	public ScanResult(String virusName, String packageName, String versionName, int type, String path,
			String extra1, String extra2) {
		this.virusName = virusName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.type = type;
		this.path = path;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		return virusName + "\t" + (type == 0 ? "app" : "file") + "\t" + packageName
				+ (versionName == null ? "" : " " + versionName) + "\t" + path;
	}
}
