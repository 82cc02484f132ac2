package com.drabeno.superphonecleaner.sleepingapp;

public class AppInfo{
    public String versionName, appName, packageName, iconPath;

/*   Time the application was last used and time it was last modified*/
    public long lastUsedTime, lastModified;

    /*status:
    0: installed app,
    1: removed app
    */

    public int status;

    /**
     * Two entries are equal when their package names match, whatever the other fields hold.
     * packageName must be non-null on this side.
     */
    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof AppInfo)) {
            return false;
        }

        AppInfo info = (AppInfo)obj;
        if (this.packageName.equals(info.packageName)) {
            return true;
        } else {
            return false;
        }
    }
}
