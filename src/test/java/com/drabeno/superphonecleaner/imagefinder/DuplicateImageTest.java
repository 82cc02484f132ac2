/*
 * Exercises the duplicate photo finder. DuplicateImageFindTask walks folders, reads each JPEG's
 * EXIF DateTime and groups photos in one folder that were taken close together.
 * DuplicateImageActivity shows each group as a header followed by its images and counts the images
 * marked for deletion. Clean deletes the marked images after a confirm dialog. The tests write
 * real noise JPEGs under DCIM with chosen timestamps and sizes and wait for the background scan by
 * polling the main looper. They then check auto marking, manual ticking, the viewer's share
 * intent, and the grouping rules, the last by calling scan directly.
 */
package com.drabeno.superphonecleaner.imagefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask.DuplicateGroup;
import com.drabeno.superphonecleaner.imagefinder.gallery.GalleryActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateImageTest {
    /**
     * Camera folder under the public DCIM directory, recreated before each test. Test photos go
     * here or into sibling folders.
     */
    private File camera;

    @Before
    public void setUp() {
        // The system creates the app's providers; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
    }

    /** A JPEG of noise, edge px square (a larger edge gives a larger file), with the EXIF DateTime given. */
    static File photo(File dir, String name, String dateTime, int edge) throws Exception {
        // Fills every pixel with a random opaque colour. Noise compresses poorly, so a larger edge
        // reliably gives a larger file. Seeding Random with edge means equal edges produce
        // identical images.
        int[] noise = new int[edge * edge];
        Random random = new Random(edge);
        for (int i = 0; i < noise.length; i++) {
            // ORing in 0xFF000000 sets the alpha byte, so every pixel is fully opaque.
            noise[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap bmp = Bitmap.createBitmap(noise, edge, edge, Bitmap.Config.ARGB_8888);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A null dateTime writes no EXIF date, which gives a photo the scanner can't place in
        // time.
        if (dateTime != null) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            exif.saveAttributes();
        }
        return f;
    }

    /** Two bursts of three a second apart (the middle one largest) and a lone photo. */
    private List<File> twoBurstsAndOne() throws Exception {
        List<File> files = new ArrayList<>();
        // Edges 40, 120 and 80 make the second photo of each burst the largest file, so auto mode
        // keeps a1 and b1.
        int[] edges = {40, 120, 80};
        for (int i = 0; i < 3; i++) {
            // The index is appended as the last digit of the seconds. The a photos fall at seconds
            // 00 to 02 and the b photos at seconds 10 to 12 on another day, each one second apart.
            files.add(photo(camera, "a" + i + ".jpg", "2024:03:01 10:00:0" + i, edges[i]));
            files.add(photo(camera, "b" + i + ".jpg", "2024:03:02 18:30:1" + i, edges[i]));
        }
        // The lone photo is an hour after burst a, far outside the grouping window, so it joins no
        // group but is still scanned.
        files.add(photo(camera, "lone.jpg", "2024:03:01 11:00:00", 60));
        return files;
    }

    /**
     * Sets up the activity, then polls while the progress bar is visible, up to 200 rounds of 20
     * ms, because the scan runs on another thread. A further half second of looper time lets the
     * results reach the views.
     */
    private DuplicateImageActivity openScanned() throws Exception {
        ActivityController<DuplicateImageActivity> c = Robolectric.buildActivity(DuplicateImageActivity.class).setup();
        DuplicateImageActivity a = c.get();
        for (int i = 0; i < 200 && a.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    private static String text(DuplicateImageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets background tasks and the main looper run for a while. */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void twoGroupsShowAutoMarksFourAndCleanDeletesThem() throws Exception {
        List<File> files = twoBurstsAndOne();
        DuplicateImageActivity a = openScanned();

        RecyclerView list = a.findViewById(R.id.junk_list);
        // Two group headers plus six images. The lone photo is in no group and is not listed.
        assertEquals(2 + 6, list.getAdapter().getItemCount());
        // Auto mode marks all but the largest photo in each group of three, so two plus two gives
        // four.
        assertEquals("4", text(a, R.id.txt_image_count));
        // The message begins with the number of files scanned, seven here, followed by a bracketed
        // part.
        assertTrue(text(a, R.id.txt_message).startsWith("7 ("));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_clean).getVisibility());

        a.findViewById(R.id.btn_clean).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the deletion in the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The largest of each burst and the lone photo stay.
        for (File f : files) {
            // The kept files are lone.jpg and the largest of each burst, a1.jpg and b1.jpg, which
            // both end in 1.jpg.
            boolean kept = f.getName().startsWith("lone") || f.getName().endsWith("1.jpg");
            assertEquals(f.getName(), kept, f.exists());
        }
        // The activity finishes once cleaning is done.
        assertTrue(a.isFinishing());
    }

    @Test
    public void noGroupShowsNoDataText() throws Exception {
        // The two photos are nine seconds apart, beyond the window, so no group is found.
        photo(camera, "one.jpg", "2024:03:01 10:00:00", 40);
        photo(camera, "two.jpg", "2024:03:01 10:00:09", 40);
        DuplicateImageActivity a = openScanned();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_clean).getVisibility());
    }

    @Test
    public void manualModeCountsOnlyTickedImages() throws Exception {
        twoBurstsAndOne();
        DuplicateImageActivity a = openScanned();
        RecyclerView list = a.findViewById(R.id.junk_list);
        ((Switch) a.findViewById(R.id.enable)).setChecked(false);
        // Turning the switch off enters manual mode with nothing ticked. Idling lets the change
        // reach the counter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(a, R.id.txt_image_count));

        // Tick one image of the first group, then drop the second group: one stays counted.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        // Position 1 is the first image under the first header, so one tick gives a count of one.
        assertEquals("1", text(a, R.id.txt_image_count));
        // The rows run header 0, images 1 to 3, then header 4. Closing section 4 drops the second
        // group, and the ticked image in the first group stays counted.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.close_current_section).performClick();
        assertEquals("1", text(a, R.id.txt_image_count));

        // Back to auto and to manual: the ticked image is counted again, not zero.
        ((Switch) a.findViewById(R.id.enable)).setChecked(true);
        // Auto mode marks all but the largest in the one remaining group, giving two.
        assertEquals("2", text(a, R.id.txt_image_count));
        ((Switch) a.findViewById(R.id.enable)).setChecked(false);
        // Returning to manual restores the earlier hand tick instead of resetting to zero.
        assertEquals("1", text(a, R.id.txt_image_count));
    }

    @Test
    public void autoModeAgainKeepsOnlyTheLargestOfEachBurst() throws Exception {
        twoBurstsAndOne();
        DuplicateImageActivity a = openScanned();
        RecyclerView list = a.findViewById(R.id.junk_list);
        // Keep the last photo of the first burst by hand, then leave auto mode and come back.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.checkBox).performClick();
        // Position 3 is a2, which auto mode had marked. Clicking it unmarks it, so the count drops
        // from four to three.
        assertEquals("3", text(a, R.id.txt_image_count));
        ((Switch) a.findViewById(R.id.enable)).setChecked(false);
        ((Switch) a.findViewById(R.id.enable)).setChecked(true);
        // Idling lets the mode switch rebind the rows before the checkbox is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Re-entering auto mode redoes the marks from scratch and discards the hand change, so the
        // count is four again and a2 is checked.
        assertEquals("4", text(a, R.id.txt_image_count));
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void tappedPhotoOpensViewerThatSharesIt() throws Exception {
        twoBurstsAndOne();
        DuplicateImageActivity a = openScanned();
        RecyclerView list = a.findViewById(R.id.junk_list);
        // Position 2 is a1, the middle photo of the first burst.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());

        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        // A second of looper time lets the viewer finish loading before sharing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        g.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(g).getNextStartedActivity();
        // fab_share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The second photo of the first burst.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/a1.jpg"));
    }

    /** Runs the scan on the calling thread and returns the groups found. */
    private List<DuplicateGroup> scan(File root) {
        // Only onGroupFound collects anything; the other callbacks are ignored. The null second
        // argument is passed as it stands.
        final List<DuplicateGroup> groups = new ArrayList<>();
        new DuplicateImageFindTask(new DuplicateImageFindTask.DuplicateScanListener() {
            public void onProgressChanged(double progress) { }
            public void onFilesScanned(int count, long size) { }
            public void onGroupFound(DuplicateGroup group) { groups.add(group); }
            public void onFileFound(String path, long size) { }
            public void onDirectoryEntered(String path, int fileCount) { }
        }, null).scan(root.getAbsolutePath());
        return groups;
    }

    @Test
    public void groupingWindowChainsNeighboursAndStopsAtFolders() throws Exception {
        // 0, 4 and 8 s chain into one group (each within 5.1 s of the previous); 14 s stands alone.
        photo(camera, "c0.jpg", "2024:05:05 08:00:00", 30);
        // Together with c0 and c2 this forms a chain where no two neighbours are more than 5.1 s
        // apart, even though the first and last are 8 s apart.
        photo(camera, "c1.jpg", "2024:05:05 08:00:04", 30);
        photo(camera, "c2.jpg", "2024:05:05 08:00:08", 30);
        photo(camera, "c3.jpg", "2024:05:05 08:00:14", 30);
        // nodate.jpg has no EXIF date, so it can't be timed and must not appear in any group.
        photo(camera, "nodate.jpg", null, 30);
        // Same moment in another folder and in a hidden one: never joined.
        File other = new File(camera.getParentFile(), "Other");
        other.mkdirs();
        // o.jpg is one second after c0, which is inside the window, yet it stays out of the group
        // because grouping never crosses folders.
        photo(other, "o.jpg", "2024:05:05 08:00:01", 30);
        File hidden = new File(camera.getParentFile(), ".thumbnails");
        // .thumbnails is a dot-named folder. Its two photos are one second apart and still form no
        // group.
        hidden.mkdirs();
        photo(hidden, "h0.jpg", "2024:05:05 08:00:01", 30);
        photo(hidden, "h1.jpg", "2024:05:05 08:00:02", 30);

        // Scanning DCIM reaches Camera, Other and .thumbnails in one pass.
        List<DuplicateGroup> groups = scan(camera.getParentFile());
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).getItems().size());
        // The group key is the photos' day, written day, month and year with dashes.
        assertEquals("05-05-2024", groups.get(0).getGroupKey());
        for (DuplicateImageFindTask.ImageItem item : groups.get(0).getItems()) {
            assertFalse(item.getPath().contains("c3") || item.getPath().contains("nodate"));
        }
    }
}
