/*
 * Scans a directory tree for image files and reports runs of images whose EXIF capture times lie
 * close together as likely duplicate groups. scan takes the first path, and scanRoot drains a
 * queue of directories. parseDirectory queues each subdirectory it meets and processes that
 * directory's own images. Those images are sorted by timestamp, and neighbours less than 5100 ms
 * apart are chained into a DuplicateGroup for the listener. Groups never span directories. The
 * queue, file totals and progressStep are instance state that carries across directories, and
 * every listener callback runs on the background thread that executes doInBackground.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.content.Context;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.facebook.stetho.common.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * The String parameters are root paths, and only the first is used. The Long result is always 0,
 * because scan reports its findings through the listener instead.
 */
public class DuplicateImageFindTask extends AsyncTask<String, Object, Long> {
    private DuplicateScanListener listener = null;
    /**
     * Counts every image file found, including those without a usable EXIF date that never join a
     * group.
     */
    private int fileCount = 0;
    private long totalBytes = 0;

    public static int thresholdA = 18;
    public static int thresholdB = 23;
    public static int thresholdC = 10;
    public static int thresholdD = 45;


    @Override
    protected Long doInBackground(String... strings) {
        // The scan runs synchronously inside the background thread, so the listener is called from
        // that thread rather than the UI thread.
        return scan(strings);
    }

    public DuplicateImageFindTask(DuplicateScanListener listener, Context mContext) {
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * Matches the lower-cased extension against a fixed list, so "IMG_01.JPG" passes as "jpg". A
     * name with no dot yields "" and is rejected.
     */
    public static boolean isImageFile(String fileName) {
        String extension = getFileExtension(fileName);
        if (extension == null) {
            return false;
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg")
                || extension.equals("bmp") || extension.equals("wbmp") || extension.equals("ico") || extension.equals("jpe")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Takes the text after the last dot, so "a.tar.GZ" gives "gz". A null name or one without a
     * dot gives "", and a trailing dot also gives "".
     */
    public static String getFileExtension(String fullName) {
        String extension = null;
        int dotIndex;

        if (fullName != null) {
            dotIndex = fullName.lastIndexOf(".");
            if (dotIndex != -1) {
                extension = fullName.substring(dotIndex + 1).toLowerCase();
            }
        }

        if (extension == null) {
            extension = "";
        }

        return extension;
    }

    protected Long scan(String... paths) {
        Long result = 0L;
        if (paths.length > 0) {
            String root = paths[0];
            scanRoot(root);
        }
        if (listener != null) {
            // Fires once, after every queued directory has been processed.
            listener.onFilesScanned(this.fileCount, this.totalBytes);
        }
        return result;
    }

    /**
     * Works as a FIFO queue: parseDirectory appends subdirectories to the end and scanRoot removes
     * from the front, so the tree is walked breadth-first.
     */
    private ArrayList<String> pendingDirectories = new ArrayList<String>();

    private void scanRoot(String root) {
        pendingDirectories.add(root);
        while (pendingDirectories.size() > 0) {
            // The loop ends only when a directory adds no new subdirectories and the queue
            // empties.
            parseDirectory(new File(pendingDirectories.remove(0)));
        }
    }

    private Context mContext;

    /**
     * Advances by 1 for every fifth image in a directory and by 18 for every 18 sorted items, then
     * feeds getProgressFraction.
     */
    private int progressStep = 0;

    private void parseDirectory(File file) {
        // Returning here means the hidden directory's children are never queued, so its whole
        // subtree is skipped.
        if (file != null && file.isDirectory() && file.isHidden()) {
            LogUtil.d("Hidden directory: ignore.");
            return;
        }
        if (listener != null) {
            listener.onDirectoryEntered(file.getAbsolutePath(), 0);
        }
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        if (file.isDirectory()) {
            // listFiles gives null when the directory can't be read, and that case simply yields
            // no items.
            File files[] = file.listFiles();
            if (files != null) {
                int imageCounter = 0;
                for (File f : files) {
                    System.out.println("DuplicateImageFindTask._parseDirectory " + f.getAbsolutePath());
                    if (f.isDirectory()) {
                        pendingDirectories.add(f.getAbsolutePath());
                    } else if (isImageFile(f.getName())) {
                        // Null when the file has no readable EXIF DateTime. Such images still
                        // count toward the totals but are never grouped.
                        String dayKey = getFormattedDate(f);
                        String path = f.getAbsolutePath();
                        final String dateString = getExifDateTime(f);
                        System.out.println("DuplicateImageFindTask._parseDirectory " + dayKey);
                        Long fileSize = f.length();
                        totalBytes += fileSize;
                        fileCount++;
                        imageCounter++;
                        // imageCounter resets for each directory, so a directory with fewer than
                        // five images never reports a file or progress here.
                        if (imageCounter == 5) {
                            imageCounter = 0;
                            progressStep++;
                            if (listener != null) {
                                listener.onFileFound(f.getAbsolutePath(), f.length());
                                listener.onProgressChanged(this.getProgressFraction(progressStep));
                            }
                        }

                        if (dayKey != null) {
                            items.add(new ImageItem(path, dateString, dayKey, fileSize));
                        }
                    }
                }
            }
        }
        Object[] dataArray = items.toArray();
        // Sorts ascending by timestamp. Items whose date failed to parse keep 0 and sort first.
        Arrays.sort(dataArray, new ImageItemDateComparator());
        LogUtil.d("Finish cachecleaner_sort:" + dataArray.length);
        if (dataArray.length > 1) {

            ImageItem lastFile = (ImageItem) dataArray[0];
            ArrayList<ImageItem> grouplist = new ArrayList<>();
            grouplist.add(lastFile);
            int itemCounter = 0;
            // Starts at 1 because item 0 seeds the first group. Item 0 is therefore never passed
            // to onFileFound in this loop.
            for (int i = 1; i < dataArray.length; i++) {
                ImageItem imageItem = (ImageItem) dataArray[i];
                if (listener != null) {
                    listener.onFileFound(imageItem.getPath(), imageItem.getSize());
                }
                itemCounter++;
                if (itemCounter == 18) {
                    itemCounter = 0;
                    progressStep += 18;

                    if (listener != null) {
                        listener.onProgressChanged(getProgressFraction(progressStep));
                    }

                    try {
                        // The 1 ms pause after each batch of 18 items briefly yields the
                        // background thread.
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                // Items with a 0 timestamp neither join nor break a group, and they never become
                // lastFile.
                if (imageItem.timestamp != 0) {
                    // The comparison is with the previous kept item, not the group's first. Times
                    // of 0 s, 4 s and 8 s therefore chain into one group even though its ends are
                    // 8 s apart.
                    if (isWithinTimeWindow(imageItem, lastFile)) {
                        grouplist.add(imageItem);
                    } else {
                        if (listener != null && grouplist.size() > 1) {
                            // The key is the dayKey of the closing group's last item. A run of a
                            // single image is dropped.
                            listener.onGroupFound(new DuplicateGroup(lastFile.dayKey, grouplist));
                        }
                        // A new list is needed rather than clear(), since the emitted
                        // DuplicateGroup still holds the old one.
                        grouplist = new ArrayList<ImageItem>();
                        grouplist.add(imageItem);
                    }
                    lastFile = imageItem;
                }
            }

            // Flushes the final run, which the loop never closes. Here the key comes from the
            // group's first item.
            if (listener != null && grouplist.size() > 1) {
                ImageItem item = grouplist.get(0);
                DuplicateGroup group = new DuplicateGroup(item.getDayKey(), grouplist);
                System.out.println("DuplicateImageFindTask._parseDirectory " + item.dateString);
                listener.onGroupFound(group);
            }
        }
    }

    private boolean isWithinTimeWindow(ImageItem item, ImageItem lastItem) {
        // Timestamps are in milliseconds, and sorting makes the difference non-negative. For
        // example, 12:00:00 and 12:00:05 differ by 5000, which is below 5100, so they group;
        // 12:00:06 differs by 6000 and does not.
        return item.timestamp - lastItem.timestamp < 5100;

    }

    /**
     * Maps the step count onto 0 up to, but never reaching, 1. Both branches feed atan an argument
     * of 1 at i = 100, giving 0.5, so the curve is continuous. For example, i = 50 gives
     * atan(0.75) and about 0.41, and i = 200 gives atan(2) and about 0.70.
     */
    private double getProgressFraction(int i) {
        // Math.atan() returns values within +/-PI/2, so scaling by 2/PI gives a range of -1 to +1.
        double result;
        if (i <=100) {
            result = 2 * Math.atan( -0.0001*i*i + 0.02*i )/Math.PI;
        } else {
            result = 2 * Math.atan(  0.01*i )/Math.PI;
        }
        return result;
    }

    /**
     * Returns the raw TAG_DATETIME string, or null when the tag is absent or ExifInterface throws.
     */
    private String getExifDateTime(File file) {
        ExifInterface exif = null;
        String dateTime = null;
        try {
            exif = new ExifInterface(file.getAbsolutePath());
            dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * Converts the EXIF date into a "dd-MM-yyyy" day key, so "2019:03:07 14:22:10" becomes
     * "07-03-2019". A null tag makes parse throw for each pattern, and the method returns null. A
     * tag that matches neither pattern is returned unchanged.
     */
    private String getFormattedDate(File file) {
        ExifInterface exif = null;
        String dateTime = null;
        try {
            exif = new ExifInterface(file.getAbsolutePath());
            dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] dateFormats = {"yyyy:MM:dd HH:mm:ss", "yyyy:MM:dd HH:mm::ss"};
        for (String df : dateFormats) {
            try {
                SimpleDateFormat inputParser = new SimpleDateFormat(df);
                java.util.Date date1 = inputParser.parse(dateTime);
                SimpleDateFormat outputParser = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date1.getTime());
                dateTime = outputParser.format(calendar.getTime());
                // Stops at the first pattern that parses, so a later pattern never reparses the
                // already reformatted string.
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return dateTime;
    }

    /**
     * The natural ordering puts non-primary items before primary ones. The scan itself sorts with
     * ImageItemDateComparator instead.
     */
    public static class ImageItem implements Comparable {
        @Override
        public int compareTo(@NonNull Object o) {
            return compareFlag((ImageItem) o);
        }

        String path;
        public String dateString;
        long fileSize = 0;
        /**
         * Stays 0 when the date string is null or fails to parse, and parseDirectory uses that 0
         * to skip the item when grouping.
         */
        Long timestamp = 0L;
        String dayKey;
        /**
         * isPrimary and isSelected are read by DuplicateGroup when it totals reclaimable items.
         */
        public boolean isPrimary;
        public boolean isSelected;

        public ImageItem(String path, String datestring, String dateKey, long fileSize) {
            this.dayKey = dateKey;
            this.path = path;
            this.fileSize = fileSize;

            try {
                // Only the exact EXIF pattern is tried here. The parse uses the default time zone,
                // which cancels out in the differences compared by isWithinTimeWindow.
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                java.util.Date d1 = format.parse(datestring);
                this.timestamp = d1.getTime();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public long getSize() {
            return this.fileSize;
        }

        public String getDayKey() {
            return this.dayKey;
        }

        public String getPath() {
            return this.path;
        }

        public int compareFlag(@NonNull ImageItem item) {
            return (this.isPrimary ? 1 : 0) - (item.isPrimary ? 1 : 0);
        }
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show through getItems.
     */
    public static class DuplicateGroup {
        private String groupKey;
        private ArrayList<ImageItem> items;

        public DuplicateGroup(String groupKey, ArrayList<ImageItem> items) {
            this.groupKey = groupKey;
            this.items = items;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public ArrayList<ImageItem> getItems() {
            return items;
        }

        /**
         * Sums the sizes of items that are selected or not primary, so only an unselected primary
         * is left out. For example, sizes 3, 4 and 5 with the 3 primary and unselected give 9.
         */
        public long getTotalSize() {
            long ret = 0;
            for (ImageItem item : this.getItems()) {
                if (item.isSelected || !item.isPrimary) {
                    ret += item.getSize();
                }
            }
            return ret;
        }

        /**
         * Uses the same inclusion rule as getTotalSize, so the two values always describe the same
         * items.
         */
        public int getCount() {
            int ret = 0;

            for (ImageItem item : this.getItems()) {
                if (item.isSelected || !item.isPrimary) {
                    ret++;
                }
            }
            return ret;
        }


    }

    /**
     * The scan's callbacks arrive on the worker thread, so implementations must hand any UI work
     * to the main thread.
     */
    public interface DuplicateScanListener {
        void onProgressChanged(double progress);

        void onFilesScanned(int count, long size);

        void onGroupFound(DuplicateGroup group);

        void onFileFound(String path, long size);

        void onDirectoryEntered(String absolutePath, int fileCount);
    }

    static class ImageItemDateComparator implements Comparator<Object> {
        public int compare(Object scan1, Object scan2) {
            // Compares boxed Long timestamps numerically, so the sort runs ascending by capture
            // time.
            return ((ImageItem) scan1).timestamp.compareTo(((ImageItem) scan2).timestamp);
        }
    }


}
