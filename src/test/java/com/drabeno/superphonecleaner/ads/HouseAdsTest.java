/*
 * Tests the in-house ads screens. Each test runs under the NoServer rule with Picasso's provider
 * set up. openAds builds AdsActivity and polls until its progress view is gone, and then the
 * bundled ad cards are read from the container. Tile taps are checked against whether an app is
 * installed and launchable. The prompt and info screens are checked against the header, footer and
 * icon extras they are started with.
 */
package com.drabeno.superphonecleaner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabeno.superphonecleaner.NoServer;
import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    /**
     * As a JUnit rule, it wraps every test in this class.
     */
    @Rule
    public final NoServer noServer = new NoServer();


    /** The system's part: the app's manifest provider that gives Picasso its context. */
    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Installs a bare package. Only a launchable one gets a launcher entry, which lets one test
     * show that an installed app with no launch intent opens nothing.
     */
    static void install(String packageName, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        if (launchable) {
            BoosterTestDevice.addLauncher(packageName);
        }
    }

    static AdsActivity openAds() throws InterruptedException {
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        View progress = activity.findViewById(R.id.adsProgress);
        // Waits at most 500 rounds of a 20 ms sleep plus a main-looper drain, about 10 s, for the
        // load to post its result. On timeout, the GONE assertion in the caller fails.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsTheBundledAdsAsCardsInPriorityOrder() throws Exception {
        install("com.example.qrscanner", true);
        AdsActivity activity = openAds();
        assertEquals(View.GONE, activity.findViewById(R.id.adsProgress).getVisibility());
        ViewGroup container = activity.findViewById(R.id.ads_container);
        // Both bundled cards stay: the type 1 banner card (priority 1), then the type 2 tiles.
        assertEquals(2, container.getChildCount());
        View one = container.getChildAt(0);
        assertEquals("Weather Now", ((TextView) one.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, one.findViewById(R.id.bottom).getVisibility());
        assertEquals("Install", ((Button) one.findViewById(R.id.button)).getText().toString());
        View two = container.getChildAt(1);
        assertEquals("More apps you may like", ((TextView) two.findViewById(R.id.title)).getText().toString());
        assertEquals("Notes", ((TextView) two.findViewById(R.id.title_three)).getText().toString());
        assertEquals(activity.getString(R.string.launch_app), ((Button) two.findViewById(R.id.button_second)).getText().toString());

        // Not installed: its download link. Installed: the app itself.
        two.findViewById(R.id.ll_one).performClick();
        // The flashlight app is not installed, so its tile opens the store link. The qrscanner app
        // is installed and launchable, so its tile starts the app itself.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashlight"), download.getData());
        two.findViewById(R.id.ll_two).performClick();
        assertEquals("com.example.qrscanner", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anInstalledAppWithNoLaunchIntentOpensNothing() throws Exception {
        install("com.example.notes", false);
        AdsActivity activity = openAds();
        ViewGroup container = activity.findViewById(R.id.ads_container);
        // The third tile is Notes. It is installed but has no launcher entry, so the click must
        // start nothing, not even the download link.
        container.getChildAt(1).findViewById(R.id.ll_three).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promptAndInfoScreensShowTheirExtras() {
        // A "_footer" of "na" counts as no footer and hides the subtitle, while "_is_icon" true
        // shows the icon.
        AdPromptActivity prompt = Robolectric.buildActivity(AdPromptActivity.class, new Intent()
                .putExtra("_header", "Cleaned").putExtra("_footer", "na").putExtra("_is_icon", true)).setup().get();
        assertEquals("Cleaned", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_subTitle).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.iv_icon).getVisibility());
        // A missing footer hides its line like an empty one.
        AdPromptActivity bare = Robolectric.buildActivity(AdPromptActivity.class, new Intent()
                .putExtra("_header", "Done")).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.tv_subTitle).getVisibility());
        // Without "_is_icon" the icon is INVISIBLE rather than GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, bare.findViewById(R.id.iv_icon).getVisibility());

        FullAdsInfoActivity info = Robolectric.buildActivity(FullAdsInfoActivity.class, new Intent()
                .putExtra("_header", "All clean").putExtra("_footer", "512 MB freed")).setup().get();
        assertEquals("All clean", ((TextView) info.findViewById(R.id.tv1)).getText().toString());
        assertEquals("512 MB freed", ((TextView) info.findViewById(R.id.tv2)).getText().toString());
        // The info screen stays open until complete is tapped, and that tap finishes it.
        assertFalse(info.isFinishing());
        info.findViewById(R.id.complete).performClick();
        assertTrue(info.isFinishing());
    }
}
