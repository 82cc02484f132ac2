/*
 * The fields are package-private and final, and ScanController reads them directly. It checks each
 * one for null, so a layout without the icon, for example, still shows the rest.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the scan screen that ScanController writes the progress into; any may be null.
 */
public class ScanViews {

	final TextView appName;
	final TextView count;
	final TextView percent;
	final ImageView appIcon;

	public ScanViews(TextView appName, TextView count, TextView percent, ImageView appIcon) {
		this.appName = appName;
		this.count = count;
		this.percent = percent;
		this.appIcon = appIcon;
	}
}
