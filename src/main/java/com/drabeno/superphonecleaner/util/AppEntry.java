/*
 * An immutable pair of a package name and its icon, built by AppActions.getRunningApps. getAppIcon
 * and getIcon return the same drawable.
 */
package com.drabeno.superphonecleaner.util;

import android.graphics.drawable.Drawable;

/**
 * One running app as AppActions lists it: its package (process) name and its icon.
 */
public class AppEntry {
    private final String appPackageName;
    private final Drawable appIcon;

    public AppEntry(String appPackageName, Drawable appIcon) {
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public Drawable getIcon() {
        return appIcon;
    }
}
