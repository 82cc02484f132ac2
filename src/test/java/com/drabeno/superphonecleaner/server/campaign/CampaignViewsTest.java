/*
 * Checks how loaded campaigns reach three screens: the home pager, the numbered small slots, and
 * CampaignAllActivity. Each test first clears StoreManager's campaignResponse by reflection and
 * builds a bare host activity. It then starts CampaignManager.init and polls the main looper until
 * getAllCampaigns is non-null, so every test sees the same freshly loaded campaigns rather than
 * those left by an earlier test. Clicks are checked through the intents the host or the
 * all-campaigns activity starts, read from their shadows.
 */
package com.drabeno.superphonecleaner.server.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeno.superphonecleaner.NoServer;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.adapter.HomePagerAdapter;
import com.drabeno.superphonecleaner.server.campaign_activity.CampaignAllActivity;
import com.drabeno.superphonecleaner.store.StoreManager;

import java.lang.reflect.Field;

import org.junit.Before;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignViewsTest {

    @Rule
    public final NoServer noServer = new NoServer();


    /** The system's part: the app's manifest provider that gives Picasso its context. */
    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * A plain activity built before each test, used as the context for the views and as the
     * launcher whose started intents the assertions read.
     */
    Activity host;

    @Before
    public void loadTheBundledCampaigns() throws Exception {
        // StoreManager is reached through getInstance, so it persists across tests in the process.
        // Nulling its private campaignResponse makes init load again instead of reusing an earlier
        // reply.
        Field loaded = StoreManager.getInstance().getClass().getDeclaredField("campaignResponse");
        loaded.setAccessible(true);
        loaded.set(StoreManager.getInstance(), null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignManager.getInstance().init(host, null);
        // Loading finishes off the test thread. The loop waits at most 500 × 20 ms = 10 s, idling
        // the main looper each round so posted results are delivered, and stops as soon as
        // campaigns exist.
        for (int i = 0; i < 500 && CampaignManager.getInstance().getAllCampaigns() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homePagerShowsAPagePerLargeCampaign() {
        // The manager must hand out the very list object StoreManager holds, not an equal copy.
        assertSame(StoreManager.getInstance().getCampaigns(), CampaignManager.getInstance().getAllCampaigns());
        assertEquals(2, CampaignManager.getInstance().getLargeCampaigns().size());
        HomePagerAdapter pager = new HomePagerAdapter(host);
        // Two large campaigns give three pages.
        assertEquals(3, pager.getCount());
        // A throwaway FrameLayout serves as the container, and the returned object is the page
        // view itself.
        View page = (View) pager.instantiateItem(new android.widget.FrameLayout(host), 2);
        // Page 2 holds a large campaign whose image deep-links with value_key battery_key.
        page.findViewById(R.id.largeImageCampaign).performClick();
        Intent deep = shadowOf(host).getNextStartedActivity();
        assertEquals("battery_key", deep.getStringExtra("value_key"));
    }

    @Test
    public void meTabSlotsGetTheSmallCampaigns() {
        // Small slots are indexed from 0; slot 0 carries the junk-file campaign header.
        View first = CampaignManager.getInstance().getSmallView(host, 0);
        assertEquals("Clean junk files", ((TextView) first.findViewById(R.id.header)).getText().toString());
        View third = CampaignManager.getInstance().getSmallView(host, 2);
        // Slot 2's button opens the Play Store details page of this app's own package.
        third.findViewById(R.id.btn_campaign).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.drabeno.superphonecleaner"),
                shadowOf(host).getNextStartedActivity().getData());
        // Index 3 is past the last small campaign, so no view is built and null comes back.
        assertNull(CampaignManager.getInstance().getSmallView(host, 3));
    }

    @Test
    public void allCampaignsScreenListsThemUnderItsHeader() {
        CampaignAllActivity all = Robolectric.buildActivity(CampaignAllActivity.class, new Intent()
                .putExtra("_header", "Offers").putExtra("_footer", "For you").putExtra("_is_icon", true)).setup().get();
        assertEquals("Offers", ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, all.findViewById(R.id.iv_icon).getVisibility());
        ViewGroup rows = all.findViewById(R.id.campaignContainer);
        // Every loaded campaign becomes one row. Row 3's smallRoot deep-links with value_key
        // duplicate_image.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(3).findViewById(R.id.smallRoot).performClick();
        assertEquals("duplicate_image", shadowOf(all).getNextStartedActivity().getStringExtra("value_key"));
    }
}
