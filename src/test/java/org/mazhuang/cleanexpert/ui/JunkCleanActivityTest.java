/*
 * Checks JunkCleanActivity end to end: junk files are placed under external storage beside
 * look-alikes, the screen is awaited until its total appears, the grouped list is checked, and
 * clean must delete exactly the junk files. Group indexes come from JunkDataAPI's GROUP constants.
 */
package org.mazhuang.cleanexpert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.mazhuang.cleanexpert.api.JunkDataAPI;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    /**
     * Writes a zero-filled file of the given size at a path relative to the external storage root,
     * creating any missing parent folders.
     */
    static File make(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Polls up to 500 times at 10 ms, idling the main looper each round so background results
     * reach the view, then asserts, so a timeout fails with the text last seen.
     */
    static void waitFor(TextView text, String expected) throws Exception {
        for (int i = 0; i < 500 && !expected.equals(text.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text.getText().toString());
    }

    @Test
    public void showsTheJunkWithItsTotalAndCleanDeletesExactlyIt() throws Exception {
        // Junk totals 1000 + 2000 + 3000 + 4000 = 10000 bytes in three groups: one tmp, one log
        // and two thumbnails, one of which sits in a nested folder.
        File[] junk = {make("Download/setup.tmp", 1000), make("app/logs/run.log", 2000),
                make("DCIM/.thumbnails/1.jpg", 3000), make("DCIM/.thumbnails/old/2.jpg", 4000)};
        // Look-alikes that must stay: a photo outside .thumbnails, log.txt whose extension is txt,
        // and a txt file in a folder named tmp.
        File[] kept = {make("DCIM/photo.jpg", 5000), make("Documents/log.txt", 600), make("tmp/notes.txt", 700)};
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.junk_total);

        waitFor(total, "Junk found: " + Formatter.formatFileSize(activity, 10000));
        ExpandableListView list = activity.findViewById(R.id.junk_list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(JunkDataAPI.GROUP_THUMBNAILS));

        assertTrue(activity.findViewById(R.id.junk_clean).performClick());
        assertEquals("Freed " + Formatter.formatFileSize(activity, 10000), total.getText().toString());
        for (File file : junk) {
            assertFalse(file.getPath(), file.exists());
        }
        for (File file : kept) {
            assertTrue(file.getPath(), file.exists());
        }
        // Cleaning removes the thumbnail files but leaves the .thumbnails folder itself, and then
        // disables the clean button.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails").isDirectory());
        assertFalse(activity.findViewById(R.id.junk_clean).isEnabled());
    }
}
