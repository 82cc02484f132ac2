/*
 * Static helpers for file listings: a filter that drops hidden files, a day-month-year date
 * formatter and a size formatter with 1024-based units.
 */
package weltabex.appsbackup;

import android.text.format.DateFormat;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {

	public static boolean showHidden = true;

	public static boolean debugEnabled = false;

	public static final FileFilter notHiddenFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return !pathname.isHidden();
		}
	};

	public static String formatDate(long timestamp) {
		// The Calendar uses the device's default time zone, so the same timestamp can give a
		// different day on another device.
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(timestamp);
		return DateFormat.format("dd-MM-yyyy", calendar).toString();
	}

	public static String formatFileSize(File file) {
		return formatSize(file.length());
	}

	/**
	 * Picks the largest unit not above the size: 1023 gives "1023 Bytes", and 1536 gives "1.50
	 * Kb".
	 */
	public static String formatSize(long size) {
		String hrSize;

		if (size < 1024L)
			hrSize = String.format(Locale.ENGLISH, "%d Bytes", size);
		else if (size < 1048576L) {
			hrSize = String.format(Locale.ENGLISH, "%.2f Kb", size / (float) 1024L);
		} else if (size < 1073741824L) {
			hrSize = String.format(Locale.ENGLISH, "%.2f MB", size / (float) 1048576L);
		} else {
			hrSize = String.format(Locale.ENGLISH, "%.2f GB", size / (float) 1073741824L);
		}

		return hrSize;
	}
}
