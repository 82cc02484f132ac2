/*
 * Carries one app's metadata between the cache database, the list screens and the details screen.
 * Some setters keep derived fields in step: setSize also stores a formatted size text, setAppIcon
 * also wraps the bitmap in a drawable, and setPermissions rebuilds a joined permissions buffer.
 * Sort order depends only on the public selected flag.
 */
package weltabex.appsbackup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class AppInfo implements Serializable, Comparable {
    public static String TEXT_SUFFIX = ".text";
    /**
     * Public field, and the only value compareSelection looks at when ordering.
     */
    public boolean selected;
    private static String keyInstalled = "app_installed";
    private static String keyPermissions = "app_permissions";
    private static String keyAppName = "app_name";
    private static String keySize = "app_size";
    private static String keyVersionCode = "version_code";
    private static String keyPackageName = "package_name";
    private String appName;
    private long size;
    private boolean checked;
    private String sizeText;
    private String packageName;
    private boolean installed;
    private boolean restorable;
    private boolean systemApp;
    private long installedDate;
    private boolean hidden;
    private String path;
    private int versionCode;
    /**
     * Joined permission text. It starts empty and is what insertApp writes to the database.
     */
    private StringBuffer permissionsBuffer;
    private String[] permissions;
    private Bitmap appIcon;
    private Drawable appIconDrawable;

    /**
     * Only the package name is required. installedDate and versionCode keep Java's default of 0
     * until set.
     */
    public AppInfo(String packageName) {
        permissionsBuffer = new StringBuffer("");
        this.packageName = packageName;
        appName = "";
        appIcon = null;
        appIconDrawable = null;
        checked = false;
        sizeText = "";
        size = 0;
        path = "";
        hidden = false;
        installed = false;
        restorable = false;
        systemApp = false;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setSize(long size) {
        this.size = size;
        // Keeps the formatted text in step with the raw byte count.
        this.sizeText = AppUtils.formatSize(size);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isRestorable() {
        return restorable;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setRestorable(boolean restorable) {
        this.restorable = restorable;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
        // Builds a drawable alongside the bitmap, so both icon fields always come from the same
        // image.
        appIconDrawable = new BitmapDrawable(appIcon);
    }

    /**
     * A null array leaves the previous buffer in place, so a fresh object keeps its empty buffer.
     */
    public void setPermissions(String[] permissions) {
        if (permissions != null) {
            this.permissions = new String[permissions.length];
            permissionsBuffer = AppUtils.joinWithHash(permissions);
        }
    }

    public StringBuffer getPermissions() {
        // Returns the live buffer, not a copy, so appending to it changes this object's
        // permissions.
        return permissionsBuffer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInstalledDate(long installedDate) {
        this.installedDate = installedDate;
    }

    public long getInstalledDate() {
        return installedDate;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        // Casts to AppInfo, so comparing with any other type throws ClassCastException.
        return compareSelection((AppInfo) obj);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int compareSelection(@NonNull AppInfo another) {
        // Yields -1, 0 or 1, and unselected items sort before selected ones. Example: this
        // selected and another not gives 1 - 0 = 1, so this item sorts after.
        return (selected ? 1 : 0) - (another.selected ? 1 : 0);
    }
}
