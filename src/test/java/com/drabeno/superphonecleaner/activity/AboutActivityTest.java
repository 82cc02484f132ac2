/*
 * Checks AboutActivity as reached from the main screen. The version row must show the installed
 * version name, and each row's click must start an intent for its page. The test first sets the
 * version and opens main through MainActivityTest's helper. It then lets AdBannerLoader start the
 * about screen and builds that activity from the captured intent.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cyvabex.AdBannerLoader;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndEachRowOpensItsPage() {
        // Writing versionName into the package manager's own record for this app changes what a
        // later package lookup returns, so the row reads 2.1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.1";
        // Opened the way the Me tab's "About us" row opens it.
        MainActivity main = MainActivityTest.openMain();
        new AdBannerLoader().showAboutUs(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals(about.getString(R.string.version) + " 2.1", ((TextView) about.findViewById(R.id.versionName)).getText().toString());

        about.findViewById(R.id.checkForUpdate).performClick();
        // Each click records one started intent, which is popped before the next click so every
        // check pairs with its own row.
        assertEquals("https://play.google.com/store/apps/details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.website).performClick();
        // The expected values are the activity's own fields, so this checks the wiring from row to
        // link, not the addresses.
        assertEquals(about.websiteUrl, shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.likeonfb).performClick();
        assertEquals(about.facebookUrl, shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.moreappplaystore).performClick();
        assertEquals(about.playStoreUrl, shadowOf(about).getNextStartedActivity().getDataString());
    }
}
