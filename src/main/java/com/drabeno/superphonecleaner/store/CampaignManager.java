/*
 * Singleton that loads the campaign configuration once init is called. It fetches from the server,
 * falling back to a cached copy or the bundled store.txt, and decrypts the JSON envelope. It then
 * splits the result into large and small campaigns, icon items, page configs and threshold
 * settings. init must run first with an Activity, because every later step uses the lists, cache
 * and link opener it creates. handleResponse, processResponse and fallback call one another, so a
 * bad reply walks down the chain until one source parses or none is left.
 */
package com.drabeno.superphonecleaner.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import app.cyvabex.ConsolePrinter;
import app.crypto.Decryptor;
import app.data.cache.ResponseCache;

import com.google.gson.Gson;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.campaign.CampaignListener;
import com.drabeno.superphonecleaner.server.response.CampaignItem;
import com.drabeno.superphonecleaner.server.response.ConfigResponse;
import com.drabeno.superphonecleaner.server.response.FeatureFlags;
import com.drabeno.superphonecleaner.server.response.PageConfig;
import com.drabeno.superphonecleaner.server.response.PriorityItem;
import com.drabeno.superphonecleaner.store.request.RemoteDataRecord;
import com.drabeno.superphonecleaner.store.response.LocalDataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CampaignManager {

    private static CampaignManager INSTANCE;

    private ConfigResponse campaignResponse;
    private CampaignListener listener;
    private PrefsStore settings;
    private Activity activity;
    private FeatureFlags sizeConfig;

    private ArrayList<CampaignItem> priorityCampaigns;
    private ArrayList<CampaignItem> normalCampaigns;
    private ArrayList<PriorityItem> adItems;
    private ArrayList<PageConfig> extraItems;

    private ResponseCache cacheStore;
    private LinkOpener linkOpener;

    private int screenWidth;
    private int screenHeight;

    /**
     * Returns the instance made in the static block. It is never null, but it has no lists, cache
     * or listener until init has run.
     */
    public static synchronized CampaignManager getInstance() {
        return INSTANCE;
    }

    static {
        INSTANCE = new CampaignManager();
    }

    private CampaignManager() {

    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Calling init again
     * replaces every list with an empty one and starts a new request.
     */
    public void init(Context context, CampaignListener listener){
        linkOpener = new LinkOpener(context);
        this.activity = (Activity) context;
        settings = new PrefsStore(context);
        this.listener = listener;
        sizeConfig = new FeatureFlags();
        priorityCampaigns = new ArrayList<>();
        adItems = new ArrayList<>();
        normalCampaigns = new ArrayList<>();
        extraItems = new ArrayList<>();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        System.out.println("ding check  " + linkOpener.readFile("store.txt"));
        System.out.println("0159 value " + settings.getStoreResponse());

        System.out.println("check for logs store 03");
        cacheStore = new ResponseCache(activity);

        // Started last, after cacheStore exists, because the error path and fallback both read
        // from it.
        requestCampaigns();

    }

    private void requestCampaigns() {
        // A freshly constructed record is the request body, and 12 is the campaign type handed to
        // CampaignLoader.
        RemoteDataRecord recordBeforeEncrypt = new RemoteDataRecord();
        new CampaignLoader(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object response, int responseCode, boolean isfromCache) {
                ConsolePrinter.print("response campaign OK " + response.toString());
                handleResponse(response.toString());
            }

            @Override
            public void onError(String errorCode, int requestCode) {
                ConsolePrinter.print("response campaign ERROR " + errorCode);
                // On a network error the bundled store.txt is parsed directly. If that text then
                // fails, fallback sees it equals the bundled file and stops, so the cache is not
                // tried on this path.
                handleResponse(linkOpener.readFile("store.txt"));
            }
        }, 12).start(recordBeforeEncrypt);
    }

    /**
     * Null input is ignored silently. The outer JSON is a LocalDataRecord whose data field is
     * decrypted to the inner JSON. Any exception, such as malformed JSON or a failed decrypt,
     * sends the original text to fallback.
     */
    private void handleResponse(String value){

        if (value != null){

            Gson gson = new Gson();
            Decryptor decryptor = new Decryptor();

            try {
                LocalDataRecord storeResponse = gson.fromJson(value, LocalDataRecord.class);
                String decrypted = new String(decryptor.decrypt(storeResponse.data));
                ConsolePrinter.print("parsing store data decrypt value " + decrypted);
                processResponse(decrypted, value);
            } catch (Exception e){
                ConsolePrinter.print("exception store response " + e );
                fallback(value);
            }


        }
    }

    /**
     * decrypted is the inner JSON to parse, and real is the undecrypted envelope kept for caching
     * and fallback. Only a message equal to "success", ignoring case, is accepted. A null message
     * throws and reaches fallback through the outer catch.
     */
    private void processResponse(String decrypted, String real){

        Gson gson = new Gson();

        try {
            if (decrypted != null){
                campaignResponse = gson.fromJson(decrypted, ConfigResponse.class);
                if (campaignResponse != null && campaignResponse.message.equalsIgnoreCase("success")){

                    if (campaignResponse.response != null && campaignResponse.response.size() > 0){
                        // Sorts in place, ascending by priority, so getCampaigns later sees this
                        // order too. Example: priorities 3, 1, 2 become 1, 2, 3, and each item
                        // goes to the large or small list in that order. Items are appended and
                        // never cleared, so the lists keep entries from every successful parse
                        // since init.
                        Collections.sort(campaignResponse.response, new CampaignPriorityComparator());
                        for (CampaignItem item : campaignResponse.response){
                            if (item.isLarge){
                                if (priorityCampaigns != null){
                                    priorityCampaigns.add(item);
                                }
                            } else if (!item.isLarge){
                                if (normalCampaigns != null){
                                    normalCampaigns.add(item);
                                }
                            }


                        }

                        // Both listener calls happen only when the response list is non-empty; an
                        // empty or missing list fires neither.
                        if (listener != null){
                            listener.onLargeCampaigns(priorityCampaigns);
                        }

                        if (listener != null){
                            listener.onSmallCampaigns(normalCampaigns);
                        }

                    }

                    if (campaignResponse.icons != null && campaignResponse.icons.size() > 0){
                        // Icons are sorted ascending by priority and appended to adItems in that
                        // order.
                        Collections.sort(campaignResponse.icons, new ItemPriorityComparator());
                        for (PriorityItem item : campaignResponse.icons){
                            if (adItems != null){
                                adItems.add(item);
                            }
                        }
                    }

                    if (campaignResponse.pageConfigs != null && campaignResponse.pageConfigs.size() > 0){
                        for (PageConfig config : campaignResponse.pageConfigs){
                            if (extraItems != null){
                                extraItems.add(config);
                            }
                        }
                    }

                    if (campaignResponse.features != null){
                        try {
                            // sizeConfig is replaced before any parsing, so it keeps the server's
                            // strings even if a parse below throws.
                            sizeConfig = campaignResponse.features;
                            settings.setBatteryThreshold(Integer.parseInt(sizeConfig.battery));
                            settings.setRamThreshold(Integer.parseInt(sizeConfig.ram));
                            settings.setTempThreshold(Integer.parseInt(sizeConfig.temperature));
                            settings.setImageThreshold(Integer.parseInt(sizeConfig.imageDuplicate));
                            settings.setStorageThreshold(Integer.parseInt(sizeConfig.storage));
                            settings.setCacheThreshold(Integer.parseInt(sizeConfig.cache));
                            settings.setJunkThreshold(Integer.parseInt(sizeConfig.junk));

                        } catch (Exception e){
                            // If any of the seven values is null or not an integer, all seven
                            // thresholds are overwritten with these defaults, including those
                            // already saved from the server. When features is null, the stored
                            // thresholds are left as they were.
                            settings.setBatteryThreshold(20);
                            settings.setRamThreshold(48);
                            settings.setTempThreshold(87);
                            settings.setImageThreshold(257);
                            settings.setStorageThreshold(163);
                            settings.setCacheThreshold(113);
                            settings.setJunkThreshold(213);
                        }
                    }

                    // Only the raw envelope of a reply that passed the success check is cached, so
                    // the cache holds text that has already parsed once.
                    cacheStore.saveResponse(real);

                }  else {
                    fallback(real);
                }
            }  else {
                fallback(real);
            }
        } catch (Exception e){
            fallback(real);
        }

    }

    /**
     * A reply that failed is followed by the cached one, then by the bundled store.txt; a failing
     * store.txt ends the chain.
     */
    private void fallback(String failed){
        String cached = cacheStore.getCachedResponse();
        String bundled = linkOpener.readFile("store.txt");
        // The cache is skipped when it holds the "NA" marker, when it is the very text that just
        // failed, or when the failure was the bundled file. Example: a bad server reply tries the
        // cache, a bad cache tries store.txt, and a bad store.txt matches bundled on both branches
        // and stops.
        if (!cached.equalsIgnoreCase("NA") && !failed.equals(cached) && !failed.equals(bundled)){
            handleResponse(cached);
        } else if (!failed.equals(bundled)){
            handleResponse(bundled);
        }
    }

    /**
     * Returns the list held inside the last parsed response itself, not a copy, so callers share
     * it. Returns null until some reply has been parsed with a response list.
     */
    public List<CampaignItem> getCampaigns(){
        if (campaignResponse != null && campaignResponse.response != null){
            return campaignResponse.response;
        } else {
            return null;
        }
    }

    /**
     * Raw Comparator that casts both arguments to CampaignItem and orders them ascending through
     * Integer.valueOf of priority. Collections.sort is stable, so items with equal priority keep
     * their order from the reply.
     */
    private class CampaignPriorityComparator implements Comparator {
        @Override
        public int compare(Object o, Object o2) {
            return compareByPriority((CampaignItem) o, (CampaignItem) o2);
        }

        public int compareByPriority(CampaignItem a, CampaignItem b) {
            return Integer.valueOf(a.priority).compareTo(Integer.valueOf(b.priority));
        }
    }

    /**
     * Same ascending priority rule for PriorityItem icons; items with equal priority keep their
     * input order.
     */
    private class ItemPriorityComparator implements Comparator {
        @Override
        public int compare(Object o, Object o2) {
            return compareByPriority((PriorityItem) o, (PriorityItem) o2);
        }

        public int compareByPriority(PriorityItem a, PriorityItem b) {
            return Integer.valueOf(a.priority).compareTo(Integer.valueOf(b.priority));
        }
    }


}
