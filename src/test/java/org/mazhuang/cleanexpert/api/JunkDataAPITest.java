/*
 * Checks JunkDataAPI: the asynchronous size callbacks for junk and cache, and the static findJunk
 * and findCache rules that decide which files count. The callbacks append tagged strings to
 * results, which measure waits on and then sorts so the two callbacks can arrive in any order. The
 * rule tests lay out matching and near-miss files under external storage and compare whole result
 * lists.
 */
package org.mazhuang.cleanexpert.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JunkDataAPITest {

    /**
     * JUnit creates a new instance for every test, so these fields, including the results list,
     * start fresh each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private final List<String> results = new ArrayList<>();

    public static File make(File folder, String path, int bytes) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Starts both measurements, each on its own JunkDataAPI, and waits until two results have
     * arrived or about five seconds pass. The extra 50 ms wait and idle give a second call of
     * either callback time to arrive, so the exact two-element lists asserted by the tests also
     * prove each callback fires only once.
     */
    private void measure() throws Exception {
        new JunkDataAPI(app).getJunkSize((size, text) -> results.add("junk " + size + " " + text));
        new JunkDataAPI(app).getCacheSize((size, text) -> results.add("cache " + size + " " + text));
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizesAreMeasuredOnceEachWithReadableText() throws Exception {
        make(root, "a/b.tmp", 1500);
        make(root, "Android/data/com.example.a/cache/c", 2500);
        measure();
        // Sorting puts "cache ..." before "junk ...", so the assertion does not depend on which
        // measurement finished first.
        results.sort(null);
        assertEquals(Arrays.asList("cache 2500 " + Formatter.formatFileSize(app, 2500),
                "junk 1500 " + Formatter.formatFileSize(app, 1500)), results);
    }

    @Test
    public void nothingFoundGivesNoText() throws Exception {
        make(root, "Music/song.mp3", 100);
        measure();
        results.sort(null);
        // With nothing to count, each callback reports a size of 0 and a null text, rather than a
        // formatted "0".
        assertEquals(Arrays.asList("cache 0 null", "junk 0 null"), results);
    }

    @Test
    public void whatCountsAsJunk() throws Exception {
        // The extension check ignores case (UPPER.TMP counts), and a folder named y.log is not
        // itself listed while the .log file inside it is.
        File tmp = make(root, "x/UPPER.TMP", 1);
        File log = make(root, "x/y.log/inner.log", 1);
        File thumb = make(root, "p/.thumbnails/deep/t.jpg", 1);
        // Anything inside a .thumbnails folder, at any depth and even a .log file, lands in the
        // thumbnails group and not in the log group.
        File thumbLog = make(root, "p/.thumbnails/t.log", 1);
        // Near misses that must not count: .tmp not being the last extension, a name ending in
        // "log" with no dot, a thumbnails folder without the dot, and a file whose name merely
        // starts with .thumbnails.
        make(root, "x/a.tmp.txt", 1);
        make(root, "x/catalog", 1);
        make(root, "thumbnails/t.jpg", 1);
        make(root, "x/.thumbnails.jpg", 1);
        List<List<File>> junk = JunkDataAPI.findJunk();
        assertEquals(Arrays.asList(tmp), junk.get(JunkDataAPI.GROUP_TMP));
        assertEquals(Arrays.asList(log), junk.get(JunkDataAPI.GROUP_LOG));
        junk.get(JunkDataAPI.GROUP_THUMBNAILS).sort(null);
        assertEquals(Arrays.asList(thumb, thumbLog), junk.get(JunkDataAPI.GROUP_THUMBNAILS));
    }

    @Test
    public void whatCountsAsCache() throws Exception {
        // Only a folder named exactly cache directly under Android/data/<package> counts; a file
        // named cache, code_cache and the obb tree do not.
        File data = new File(root, "Android/data");
        make(data, "com.example.a/cache/c", 1);
        make(data, "com.example.b/files/cache", 1);
        make(data, "com.example.c/code_cache/c", 1);
        make(root, "Android/obb/com.example.d/cache/c", 1);
        make(data, app.getPackageName() + "/cache/c", 1);
        Map<String, List<File>> cache = JunkDataAPI.findCache(app);
        // The key order is asserted: the app's own package first, then com.example.a;
        // com.example.b and com.example.c get no entry at all.
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.a"), new ArrayList<>(cache.keySet()));
        assertEquals(Arrays.asList(new File(data, "com.example.a/cache")), cache.get("com.example.a"));
        List<File> own = cache.get(app.getPackageName());
        // The app's own entry starts with its external cache folder and also holds the internal
        // cache dir.
        assertEquals(new File(data, app.getPackageName() + "/cache"), own.get(0));
        assertEquals(true, own.contains(app.getCacheDir()));
    }
}
