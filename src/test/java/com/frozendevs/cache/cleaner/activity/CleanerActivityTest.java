/*
 * Checks CleanerActivity's scan and clean over real files: app cache folders under external
 * Android/data plus the app's own cache dir are filled beside look-alike files that must survive.
 * The scan finishes off the main thread, so the test polls the total text while idling the main
 * looper, then clicks clean and checks the text, the list and every file.
 */
package com.frozendevs.cache.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanerActivityTest {

    /**
     * Writes a zero-filled file of the given size, creating any missing parent folders first, and
     * returns it.
     */
    static File make(File folder, String path, int bytes) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void listsEachAppsCacheAndCleanAllEmptiesThem() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File own = RuntimeEnvironment.getApplication().getCacheDir();
        // The three cache files sum to 1000 + 2000 + 3000 = 6000 bytes, the total the screen must
        // report, and they belong to three owners, hence three list rows.
        File[] cache = {make(data, "com.example.a/cache/img.bin", 1000), make(data, "com.example.b/cache/http/r1", 2000),
                make(own, "picasso/p1", 3000)};
        // Survivors: a file under an app's files folder, a file named cache.txt directly in a
        // package folder, and a cache folder at the storage root rather than under Android/data.
        File[] kept = {make(data, "com.example.a/files/save.dat", 4000), make(data, "com.example.c/cache.txt", 500),
                make(Environment.getExternalStorageDirectory(), "cache/x.bin", 600)};

        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.cache_total);
        String found = "Cache found: " + Formatter.formatFileSize(activity, 6000);
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // time so the scan's result can reach the TextView.
        for (int i = 0; i < 500 && !found.equals(total.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(found, total.getText().toString());
        ListView list = activity.findViewById(R.id.cache_list);
        assertEquals(3, list.getAdapter().getCount());

        assertTrue(activity.findViewById(R.id.cache_clean).performClick());
        assertEquals("Freed " + Formatter.formatFileSize(activity, 6000), total.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        for (File file : cache) {
            assertFalse(file.getPath(), file.exists());
        }
        for (File file : kept) {
            assertTrue(file.getPath(), file.exists());
        }
        // Cleaning empties an app's cache folder but keeps the folder: cache of com.example.b
        // stays while its http subfolder is gone.
        assertTrue(new File(data, "com.example.b/cache").isDirectory());
        assertFalse(new File(data, "com.example.b/cache/http").exists());
    }
}
