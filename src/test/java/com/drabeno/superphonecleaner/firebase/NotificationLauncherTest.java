/*
 * Checks how a tapped push notification is routed. NotificationLauncher reads one extra, whose
 * name is the push type and whose value is the payload, starts the matching screen or link, and
 * finishes. The InAppPrompt tests give it a payload of the form image,target and check three
 * things. The image is loaded. A tap opens the target as a link or as a named screen. A target
 * class that doesn't exist falls back to NotificationLauncher.
 */
package com.drabeno.superphonecleaner.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationLauncherTest {
    /**
     * Package prefix shared by the expected class names.
     */
    static final String P = "com.drabeno.superphonecleaner.";

    /**
     * Puts an extra named by type with the given value, or no extra when type is null, then
     * launches NotificationLauncher. Every type must leave the launcher finishing. The returned
     * intent is what it started, or null if it started nothing.
     */
    static Intent tap(String type, String value) {
        Intent push = new Intent();
        if (type != null) {
            push.putExtra(type, value);
        }
        Activity launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        assertTrue(type, launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachPushTypeIsRouted() {
        // A push with no extra and a type1 push both land on SplashActivity.
        assertEquals(P + "activity.SplashActivity", screen(tap(null, null)));
        assertEquals(P + "activity.SplashActivity", screen(tap("type1", "x")));

        // type2 treats its value as a link and opens it with ACTION_VIEW rather than naming a
        // component.
        Intent link = tap("type2", "https://example.com/offer");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), link.getData());

        // type3 hands the whole comma-joined payload unchanged to InAppPrompt under the
        // Utility.INAPP_Text extra, so any splitting happens in the prompt.
        Intent prompt = tap("type3", "https://example.com/a.png,https://example.com/b");
        assertEquals(P + "firebase.InAppPrompt", screen(prompt));
        assertEquals("https://example.com/a.png,https://example.com/b", prompt.getStringExtra("Utility.INAPP_Text"));

        // type4 to type6 all route to the splash screen.
        for (String type : new String[]{"type4", "type5", "type6"}) {
            assertEquals(type, P + "activity.SplashActivity", screen(tap(type, "x")));
        }
        // type7 finishes the launcher without starting anything, so tap returns null.
        assertNull(tap("type7", "x"));

        // type8 forwards its value as value_key to MapperActivity, which does the key routing.
        Intent mapped = tap("type8", "battery_key");
        assertEquals(P + "mapper.MapperActivity", screen(mapped));
        assertEquals("battery_key", mapped.getStringExtra("value_key"));
    }

    /**
     * Builds InAppPrompt with the payload in the same extra that NotificationLauncher sets for
     * type3.
     */
    static InAppPrompt prompt(String payload) {
        return Robolectric.buildActivity(InAppPrompt.class,
                new Intent().putExtra("Utility.INAPP_Text", payload)).setup().get();
    }

    @Test
    public void inAppPromptShowsTheImageAndItsTapOpensTheLink() throws Exception {
        // Writes a real 40 by 20 PNG into the cache folder, so the prompt can load it from a file
        // URI with no network.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InAppPrompt activity = prompt(png.toURI() + ",https://example.com/deal");
        ImageView image = activity.findViewById(R.id.iv);
        // The image loads off the main thread, so this polls up to 200 times, 20 ms apart, which
        // is about four seconds. Idling the main looper each round lets the loaded bitmap be
        // posted to the view.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        // A width of 40 shows the drawable was decoded from the file written above.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Tapping the image opens the second part of the payload as the intent's data and finishes
        // the prompt.
        image.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/deal"), next.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inAppPromptTapOpensANamedScreenOrFallsBackToTheLauncher() {
        // The part after the comma may name an activity class, which is started when that class
        // exists.
        InAppPrompt named = prompt("https://example.com/a.png," + P + "activity.SettingActivity");
        named.findViewById(R.id.iv).performClick();
        assertEquals(P + "activity.SettingActivity", screen(shadowOf(named).getNextStartedActivity()));

        // A class name that doesn't exist falls back to starting NotificationLauncher.
        InAppPrompt unknown = prompt("https://example.com/a.png," + P + "NoSuchScreen");
        unknown.findViewById(R.id.iv).performClick();
        assertEquals(P + "firebase.NotificationLauncher", screen(shadowOf(unknown).getNextStartedActivity()));
    }
}
