/*
 * Static helpers that read RAM figures from ActivityManager or the kernel's meminfo file, and
 * storage figures from StatFs on the data directory. They turn these figures into percentages or
 * text. The percentage methods share percent, which guards against a zero total, and the text
 * methods share formatSize. Nothing is cached, so each call queries the system again.
 */
package com.drabeno.superphonecleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * RAM and internal storage figures for the boost screens, the home arcs and the alerts.
 * Percentages are 0 when the system reports no total.
 */
public class MemoryUtils {

    /** Kinds for getStorageInfo: used and total bytes of the data partition (any other kind: free). */
    public static final int STORAGE_USED = 1;
    /**
     * Any other value, 2 included, makes getStorageInfo return the free bytes.
     */
    public static final int STORAGE_TOTAL = 3;

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info;
    }

    private static int percent(long used, long total) {
        // Integer division truncates: 3 of 4 units used gives 75, and 2 of 3 gives 66.
        return total <= 0 ? 0 : (int) (used * 100 / total);
    }

    /** Used RAM in percent of the total. */
    public static int getRamUsagePercent(Context context) {
        ActivityManager.MemoryInfo info = readMemoryInfo(context);
        return percent(info.totalMem - info.availMem, info.totalMem);
    }

    public static int getRamPercent(Context context) {
        return getRamUsagePercent(context);
    }

    /** Available RAM in bytes. */
    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    public static String getUsedRamText(Context context) {
        ActivityManager.MemoryInfo info = readMemoryInfo(context);
        return formatSize(info.totalMem - info.availMem, false);
    }

    /** Total RAM from the kernel's MemTotal line (kB). */
    public static String getTotalRamText() {
        long total = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // All non-digits are dropped, so "MemTotal:  3891212 kB" gives 3891212,
                    // multiplied by 1024 for bytes. A missing line or a read error leaves 0, which
                    // is shown as "0 B".
                    total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(total, false);
    }

    public static long getStorageInfo(int which) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Available blocks are the ones an app may use, so the used figure is the total minus
        // these, not minus every free block.
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        switch (which) {
            case STORAGE_USED:
                return total - free;
            case STORAGE_TOTAL:
                return total;
            default:
                return free;
        }
    }

    /** Used internal storage in percent of the total. */
    public static int getStorageUsagePercent() {
        return percent(getStorageInfo(STORAGE_USED), getStorageInfo(STORAGE_TOTAL));
    }

    public static int getStoragePercent() {
        return getStorageUsagePercent();
    }

    /** Bytes as "1.5 GB"; si counts in steps of 1000 instead of 1024. */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit the plain count is shown, so 500 gives "500 B"; this also keeps exp at 1
        // or more below.
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp picks the largest unit not above bytes. With si false, 1536 gives exp 1 and
        // 1536/1024 = 1.5, and "KMGTPE".charAt(0) makes it "1.5 KB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }

    public static String getDeviceInfo(Context context) {
        // Reads meminfo and ActivityManager separately, so the RAM total and the percentage come
        // from different sources.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", RAM " + getTotalRamText() + ", " + getRamUsagePercent(context) + "% used";
    }
}
