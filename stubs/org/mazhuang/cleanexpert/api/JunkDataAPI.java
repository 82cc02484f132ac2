/*
 * Replacement (written from its callers; no registry serves it): the junk and cache size API of the embedded
 * cleaner. It holds the one implementation of both scans, used by NotificationService through getJunkSize /
 * getCacheSize and by the two cleaner screens (JunkCleanActivity, CleanerActivity).
 */
package org.mazhuang.cleanexpert.api;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class JunkDataAPI {

    public interface IJunkSizeListener {
        void onDone(long junkSize, String junkSizeStr);
    }

    public interface ICacheSizeListener {
        void onDone(long cacheSize, String cacheSizeStr);
    }

    /** The junk groups, at these indexes of the list findJunk returns. */
    public static final int GROUP_TMP = 0, GROUP_LOG = 1, GROUP_THUMBNAILS = 2;

    private final Application application;

    public JunkDataAPI(Application application) {
        this.application = application;
    }

    /** Measures the junk off the main thread, then calls onDone once on the main thread. */
    public void getJunkSize(final IJunkSizeListener listener) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long size = 0;
                for (List<File> group : findJunk()) {
                    size += sizeOf(group);
                }
                return size;
            }

            @Override
            protected void onPostExecute(Long size) {
                listener.onDone(size, readableSize(application, size));
            }
        }.execute();
    }

    /** Measures the cache folders off the main thread, then calls onDone once on the main thread. */
    public void getCacheSize(final ICacheSizeListener listener) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long size = 0;
                for (List<File> folders : findCache(application).values()) {
                    size += sizeOf(folders);
                }
                return size;
            }

            @Override
            protected void onPostExecute(Long size) {
                listener.onDone(size, readableSize(application, size));
            }
        }.execute();
    }

    /** "1.2 MB" style text, or null when there is nothing (0 bytes). */
    private static String readableSize(Context context, long bytes) {
        return bytes > 0 ? Formatter.formatFileSize(context, bytes) : null;
    }

    /**
     * Junk on external storage in three groups: *.tmp files, *.log files, and every file inside a folder
     * named .thumbnails.
     */
    public static List<List<File>> findJunk() {
        List<List<File>> groups = Arrays.<List<File>>asList(
                new ArrayList<File>(), new ArrayList<File>(), new ArrayList<File>());
        collectJunk(Environment.getExternalStorageDirectory(), groups);
        return groups;
    }

    private static void collectJunk(File folder, List<List<File>> groups) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                if (name.equals(".thumbnails")) {
                    collectFiles(file, groups.get(GROUP_THUMBNAILS));
                } else {
                    collectJunk(file, groups);
                }
            } else if (name.endsWith(".tmp")) {
                groups.get(GROUP_TMP).add(file);
            } else if (name.endsWith(".log")) {
                groups.get(GROUP_LOG).add(file);
            }
        }
    }

    private static void collectFiles(File folder, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, out);
            } else {
                out.add(file);
            }
        }
    }

    /**
     * Cache folders by package name: each Android/data/&lt;package&gt;/cache on external storage, and this
     * app's own cache folders (internal and external).
     */
    public static Map<String, List<File>> findCache(Context context) {
        Map<String, List<File>> caches = new TreeMap<>();
        File[] packages = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (packages != null) {
            for (File packageFolder : packages) {
                File cache = new File(packageFolder, "cache");
                if (cache.isDirectory()) {
                    caches.put(packageFolder.getName(), new ArrayList<>(Arrays.asList(cache)));
                }
            }
        }
        List<File> own = caches.get(context.getPackageName());
        if (own == null) {
            own = new ArrayList<>();
            caches.put(context.getPackageName(), own);
        }
        for (File folder : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            if (folder != null && !own.contains(folder)) {
                own.add(folder);
            }
        }
        return caches;
    }

    /** Bytes held by the given files and everything inside the given folders. */
    public static long sizeOf(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += sizeOf(file);
        }
        return size;
    }

    private static long sizeOf(File file) {
        File[] inside = file.listFiles();
        if (inside == null) {
            return file.length();
        }
        long size = 0;
        for (File f : inside) {
            size += sizeOf(f);
        }
        return size;
    }

    /** Deletes the given files and everything inside the given folders (the folders stay); returns the bytes freed. */
    public static long delete(List<File> files) {
        long freed = 0;
        for (File file : files) {
            freed += delete(file, false);
        }
        return freed;
    }

    private static long delete(File file, boolean removeFolder) {
        File[] inside = file.listFiles();
        if (inside == null) {
            long length = file.length();
            return file.delete() ? length : 0;
        }
        long freed = 0;
        for (File f : inside) {
            freed += delete(f, true);
        }
        if (removeFolder) {
            file.delete();
        }
        return freed;
    }
}
