/*
 * Checks how StoreManager loads campaign replies with no server, and what CampaignManager and
 * StoreActivity then hold and show. A reply is JSON whose data field is decrypted with Decryptor
 * into a ConfigResponse. A good reply is cached in ResponseCache, and its feature values set
 * PrefsStore thresholds in hours. load() resets CampaignManager's cached response, runs
 * StoreManager.init and polls the main looper until campaigns appear. Tests seed the cache
 * beforehand to decide which reply wins.
 */
package com.drabeno.superphonecleaner.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import app.crypto.Decryptor;
import app.data.cache.ResponseCache;

import com.drabeno.superphonecleaner.NoServer;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.response.CampaignItem;
import com.drabeno.superphonecleaner.server.response.ConfigResponse;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignStoreTest {

    @Rule
    public final NoServer noServer = new NoServer();

    /**
     * A success reply with one small URL campaign. Its KEY_BATTERY of 30 and KEY_RAM of 6 become
     * thresholds of 30 × 3,600,000 ms and 6 × 3,600,000 ms.
     */
    static final String ONE_CAMPAIGN = "{\"message\":\"success\",\"response\":[{\"priority\":\"1\",\"type\":\"URL\","
            + "\"format\":\"text\",\"is_large\":false,\"header_text\":\"Cached offer\",\"clickurl\":\"https://example.com/c\"}],"
            + "\"features\":{\"KEY_JUNK\":\"1\",\"KEY_CACHE\":\"2\",\"KEY_STORAGE\":\"3\",\"KEY_IMAGEDUPLICATE\":\"4\","
            + "\"KEY_TEMP\":\"5\",\"KEY_RAM\":\"6\",\"KEY_BATTERY\":\"30\"}}";

    /** The system's part: the app's manifest provider that gives Picasso its context. */
    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    Activity host;

    /** Clears the process-wide store, then loads it the way the splash screens do, with no network. */
    static List<CampaignItem> load(Activity host) throws Exception {
        Field loaded = CampaignManager.class.getDeclaredField("campaignResponse");
        loaded.setAccessible(true);
        // CampaignManager is reached through getInstance, so it persists across tests. Nulling its
        // private campaignResponse forces init to load again.
        loaded.set(CampaignManager.getInstance(), null);
        StoreManager.getInstance().init(host, null);
        // Waits at most 500 × 20 ms = 10 s, idling the main looper each round so the loaded result
        // is delivered.
        for (int i = 0; i < 500 && CampaignManager.getInstance().getCampaigns() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return CampaignManager.getInstance().getCampaigns();
    }

    static String envelope(String json) {
        // Wraps raw JSON as Base64 with no line breaks in a data field, which is the form the
        // cache test feeds to the loader.
        return "{\"data\":\"" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\"}";
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void storeScreenListsTheBundledCampaignsAndOpensThem() throws Exception {
        // The bundled reply yields five campaigns, and the store screen shows one row per
        // campaign.
        assertEquals(5, load(host).size());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewGroup rows = store.findViewById(R.id.campaignContainer);
        assertEquals(5, rows.getChildCount());
        assertEquals("Clean junk files", ((TextView) rows.getChildAt(2).findViewById(R.id.header)).getText().toString());
        assertEquals("Rate this app", ((TextView) rows.getChildAt(4).findViewById(R.id.header)).getText().toString());

        // The first large campaign deep-links to the RAM booster through MapperActivity.
        rows.getChildAt(0).findViewById(R.id.largeImageCampaign).performClick();
        Intent deep = shadowOf(store).getNextStartedActivity();
        assertEquals("com.drabeno.superphonecleaner.mapper.MapperActivity", deep.getComponent().getClassName());
        assertEquals("ram_key", deep.getStringExtra("value_key"));
        // Row 2's button deep-links with junk_key, and row 4's smallRoot opens the Play Store page
        // of this app's own package.
        rows.getChildAt(2).findViewById(R.id.btn_campaign).performClick();
        assertEquals("junk_key", shadowOf(store).getNextStartedActivity().getStringExtra("value_key"));
        rows.getChildAt(4).findViewById(R.id.smallRoot).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.drabeno.superphonecleaner"),
                shadowOf(store).getNextStartedActivity().getData());
    }

    @Test
    public void bundledReplyDecodesAndSetsTheThresholds() throws Exception {
        // Reads the bundled store.txt asset and decrypts its data field the way the loader does;
        // the reply must be a success with a battery feature of "20".
        String bundled = new LinkOpener(host).readFile("store.txt");
        String data = new Gson().fromJson(bundled, com.drabeno.superphonecleaner.store.response.LocalDataRecord.class).data;
        ConfigResponse config = new Gson().fromJson(new String(new Decryptor().decrypt(data)), ConfigResponse.class);
        assertEquals("success", config.message);
        assertEquals("20", config.features.battery);

        // With nothing cached, the bundled reply is used, cached byte for byte, and its battery
        // feature becomes 20 × 3,600,000 ms.
        load(host);
        // A good reply is cached as received.
        assertEquals(bundled, new ResponseCache(host).getCachedResponse());
        assertEquals(20 * 3600000L, new PrefsStore(host).getBatteryThreshold());
    }

    @Test
    public void withNoServerTheCachedReplyComesFirst() throws Exception {
        // A cached good reply is used before the bundled one, so exactly one campaign loads and
        // its thresholds come from its features.
        new ResponseCache(host).saveResponse(envelope(ONE_CAMPAIGN));
        List<CampaignItem> campaigns = load(host);
        assertEquals(1, campaigns.size());
        assertEquals("Cached offer", campaigns.get(0).headerText);
        assertEquals(30 * 3600000L, new PrefsStore(host).getBatteryThreshold());
        assertEquals(6 * 3600000L, new PrefsStore(host).getRamThreshold());
    }

    @Test
    public void aBrokenCacheFallsBackToTheBundledReplyOnce() throws Exception {
        // Not JSON at all (an HTML error page), then JSON that isn't a success reply.
        for (String broken : new String[]{"<html>502 Bad Gateway</html>", envelope("{\"message\":\"error\"}"), "{\"data\":\"%%\"}"}) {
            // Besides the two cases in the comment above, the third entry's data field is not
            // valid Base64. Every broken cache must still load the five bundled campaigns.
            new ResponseCache(host).saveResponse(broken);
            List<CampaignItem> campaigns = load(host);
            // The broken input is passed as the assertion message, so a failure names the case
            // that caused it.
            assertEquals(broken, 5, campaigns.size());
            assertTrue(broken, campaigns.get(0).isLarge);
            assertEquals("1", campaigns.get(0).priority);
        }
    }
}
