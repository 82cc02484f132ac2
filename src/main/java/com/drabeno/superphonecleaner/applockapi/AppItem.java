/*
 * An immutable pair set in the constructor. AppLockActivity sorts these by title and matches
 * packageName against the saved locked list.
 */
package com.drabeno.superphonecleaner.applockapi;

/**
 * One launchable app of the app-lock list: its label and package name.
 */
public class AppItem {

    private String title;
    private String packageName;

    public AppItem(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}
