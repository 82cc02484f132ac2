/*
 * Builds the store screen from the campaign list already held by the CampaignManager singleton,
 * one row per item, in that list's priority order. Items of type ADS become banner or native views
 * from AdBannerLoader. Other items become image or text rows whose taps go through LinkOpener as
 * URL or deep-link opens. Nothing is fetched here, so the screen stays empty unless
 * CampaignManager has parsed a reply before this activity is created.
 */
package com.drabeno.superphonecleaner.store;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.server.response.CampaignItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoreActivity extends AppCompatActivity {

    private Activity activity;

    private int screenWidth;

    private AdBannerLoader bannerLoader;

    private LinearLayout campaignContainer;

    private LayoutInflater inflater;

    private List<CampaignItem> campaigns;

    private CampaignManager campaignManager;

    private LinkOpener linkOpener;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStore);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.store));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before activity is assigned. It needs only the window manager, whereas dimenToPx
        // needs activity and is only reached later in this method.
        measureScreenWidth();

        bannerLoader = new AdBannerLoader();
        activity = StoreActivity.this;
        linkOpener = new LinkOpener(activity);
        inflater = LayoutInflater.from(this);
        campaignContainer = (LinearLayout) findViewById(R.id.campaignContainer);
        campaignManager = CampaignManager.getInstance();

        System.out.println("0309 check 01");

        // A null list leaves the container empty. Otherwise the rows follow the manager's sorted
        // order, because this is the same list object.
        if (campaignManager.getCampaigns() != null){
            campaigns = campaignManager.getCampaigns();
            System.out.println("0309 check 02 " + campaigns.size());

            for (CampaignItem item : campaigns){
                System.out.println("0309 check 02 " + item.priority + " " + item.type + " " + item.addId);
                System.out.println("147 prio all prio " + item.priority + " " + item.type +" "+item.addId);
            }

            for (int i=0; i<campaigns.size();i++){
                View createdView = null;
                // Four row kinds come from isLarge and type: large ADS goes to
                // createPriorityAdView, other large items to createLargeCampaignView, small ADS to
                // createAdView, and other small items to createCampaignView. A null type throws
                // here.
                if (campaigns.get(i).isLarge){

                    System.out.println("401 check log1 " + campaigns.get(i).isLarge);
                    if (campaigns.get(i).type.equalsIgnoreCase("ADS")){
                        System.out.println("401 check log2 " + campaigns.get(i).type.equalsIgnoreCase("ADS") + " " + campaigns.get(i).type);
                        createdView = createPriorityAdView(campaigns.get(i));
                    } else {
                        createdView = createLargeCampaignView(campaigns.get(i));
                    }

                } else {
                    if (campaigns.get(i).type.equalsIgnoreCase("ADS")){
                        createdView = createAdView(campaigns.get(i));
                    } else {
                        createdView = createCampaignView(campaigns.get(i));
                    }
                }

                // An ad item with an unknown addId yields null and is skipped without a row.
                if (createdView!=null && campaignContainer != null){
                    campaignContainer.addView(createdView);
                    // Views inflated with a null root have no layout params until addView supplies
                    // LinearLayout ones, so this cast only works after adding. Editing the params
                    // in place takes effect at the first layout pass. Only URL and DEEPLINK rows
                    // get the padding margin on all four sides.
                    if(campaigns.get(i).type.equalsIgnoreCase("DEEPLINK") || campaigns.get(i).type.equalsIgnoreCase("URL")){
                        int padding = activity.getResources().getDimensionPixelSize(R.dimen.campaign_padding);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) createdView.getLayoutParams();
                        params.setMargins(padding,padding,padding,padding);
                    }

                }
            }

        }

    }

    /**
     * Maps addId to an ad view, ignoring case: BANNER, N_L and N_M use their matching creators,
     * and N_S also gets the medium native view. Any other value, including an empty one, returns
     * null.
     */
    private View createAdView(CampaignItem item){
        View view = null;

        if (item.addId.equalsIgnoreCase("BANNER")){
            view = bannerLoader.createBanner(activity);
        } else if (item.addId.equalsIgnoreCase("N_L")){
            view = bannerLoader.createLargeNative(activity);
        } else if (item.addId.equalsIgnoreCase("N_M")){
            view = bannerLoader.createMediumNative(activity);
        } else if (item.addId.equalsIgnoreCase("N_S")) {
            view = bannerLoader.createMediumNative(activity);
        }

        return  view;
    }

    /**
     * Differs from createAdView only for N_S, which gets a banner here instead of a medium native
     * view.
     */
    private View createPriorityAdView(CampaignItem item){
        System.out.println("401 check log3" + item.type +" "+ item.addId);
        View view = null;
        if (item.addId.equalsIgnoreCase("BANNER")){
            view = bannerLoader.createBanner(activity);
        } else if (item.addId.equalsIgnoreCase("N_L")){
            System.out.println("401 check log4 " + item.addId);
            view = bannerLoader.createLargeNative(activity);
        } else if (item.addId.equalsIgnoreCase("N_M")){
            System.out.println("401 check log5 " + item.addId);
            view = bannerLoader.createMediumNative(activity);
        } else if (item.addId.equalsIgnoreCase("N_S")) {
            view = bannerLoader.createBanner(activity);
        }
        return view;
    }

    // full-width image row for a large campaign
    private View createLargeCampaignView(final CampaignItem item){
        View view = inflater.inflate(R.layout.campaign_large_row, null);
        ImageView largeImage = (ImageView) view.findViewById(R.id.largeImageCampaign);
        if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")){
            // Width is the screen width minus ad_one_padding on each side, and height is
            // ad_one_banner_height. Example: a 1080 px screen with 16 px padding loads the image
            // at 1048 px wide. An empty or null imageUrl loads nothing.
            loadImage(
                    item.imageUrl,
                    largeImage,
                    screenWidth - dimenToPx(R.dimen.ad_one_padding) - dimenToPx(R.dimen.ad_one_padding),
                    dimenToPx(R.dimen.ad_one_banner_height)
            );
        }

        // A tap opens clickUrl for URL items or pageId for DEEPLINK items, and does nothing for
        // any other type.
        largeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type.equalsIgnoreCase("URL")){
                    linkOpener.openUrl(activity, item.clickUrl);
                } else if(item.type.equalsIgnoreCase("DEEPLINK")){
                    linkOpener.openDeepLink(activity, item.pageId);
                }
            }
        });

        return view;
    }

    // small campaign row: text with a button, or a single image
    private View createCampaignView(final CampaignItem item){
        // The text-with-button layout is used only when format is "text", ignoring case. Every
        // other format, including unknown ones, gets the single-image layout, and a null format
        // throws.
        if (item.format.equalsIgnoreCase("text")){

            View view = inflater.inflate(R.layout.campaign_small_text_row, null);
            CardView root = (CardView) view.findViewById(R.id.smallRoot);
            if (item.layoutBgColor != null && !item.layoutBgColor.equalsIgnoreCase("")){
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
                // one unreadable color from the server stops onCreate. Each empty or missing field
                // below keeps the layout's own default.
                root.setCardBackgroundColor(Color.parseColor(item.layoutBgColor));
            }
            TextView header = (TextView) view.findViewById(R.id.header);
            TextView footer = (TextView) view.findViewById(R.id.footer);
            ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
            Button campaignBtn = (Button) view.findViewById(R.id.btn_campaign);
            // The rounded shape is always built, with an 8 px corner radius. Without a buttonColor
            // it has no fill color, and it is applied only on API 16 and above, where
            // setBackground exists.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(8);

            if (item.headerText != null && !item.headerText.equalsIgnoreCase("")){
                header.setText(item.headerText);
            }

            if (item.headerTextColor != null && !item.headerTextColor.equalsIgnoreCase("")){
                header.setTextColor(Color.parseColor(item.headerTextColor));
            }

            if (item.footerText != null && !item.footerText.equalsIgnoreCase("")){
                footer.setText(item.footerText);
            }

            if (item.footerTextColor != null && !item.footerTextColor.equalsIgnoreCase("")){
                footer.setTextColor(Color.parseColor(item.footerTextColor));
            }

            if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")){
                Picasso.get().load(item.imageUrl).into(thumb);
            }

            if (item.buttonText != null && !item.buttonText.equalsIgnoreCase("")){
                campaignBtn.setText(item.buttonText);
            }

            if (item.buttonColor != null && !item.buttonColor.equalsIgnoreCase("")){
                shape.setColor(Color.parseColor(item.buttonColor));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                campaignBtn.setBackground(shape);
            }

            if (item.buttonTextColor != null && !item.buttonTextColor.equalsIgnoreCase("")){
                campaignBtn.setTextColor(Color.parseColor(item.buttonTextColor));
            }

            // The button and the whole card use the same click rule, so a tap anywhere opens the
            // same target. A null clickUrl or pageId makes the tap do nothing.
            campaignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.type.equalsIgnoreCase("URL")){
                        if(item.clickUrl!=null){
                            linkOpener.openUrl(activity, item.clickUrl);
                        }
                    } else if(item.type.equalsIgnoreCase("DEEPLINK")){
                        if (item.pageId != null){
                            linkOpener.openDeepLink(activity, item.pageId);
                        }
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.type.equalsIgnoreCase("URL")){
                        if(item.clickUrl!=null){
                            linkOpener.openUrl(activity, item.clickUrl);
                        }
                    } else if(item.type.equalsIgnoreCase("DEEPLINK")){
                        if (item.pageId != null){
                            linkOpener.openDeepLink(activity, item.pageId);
                        }
                    }
                }
            });

            return view;

        } else {

            View view = inflater.inflate(R.layout.campaign_small_image_row, null);
            ImageView smallThumb = (ImageView) view.findViewById(R.id.iv_small_image);
            RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
            System.out.println("please print prio " + item.priority);

            if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")){
                Picasso.get().load(item.imageUrl).into(smallThumb);
            }

            // The whole row is the tap target. It opens clickUrl for URL and pageId for DEEPLINK,
            // with no null check on either.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.type.equalsIgnoreCase("URL")){
                        linkOpener.openUrl(activity, item.clickUrl);
                    } else if (item.type.equalsIgnoreCase("DEEPLINK")){
                        linkOpener.openDeepLink(activity, item.pageId);
                    }
                }
            });

            return view;

        }


    }

    /**
     * Resizes to the given pixel size and shows the transparent drawable until the download lands
     * in the view.
     */
    private void loadImage(String link, ImageView view, int width, int height){
        Picasso.get()
                .load(link)
                .resize(width, height)
                .placeholder(R.drawable.transparent).into(view);
    }

    /**
     * Only the width is kept, because createLargeCampaignView alone needs it to size images.
     */
    private void measureScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    /**
     * getDimension returns pixels already scaled for density as a float; the cast truncates, so
     * 16.5 becomes 16.
     */
    private int dimenToPx(int dimen){
        return (int) activity.getResources().getDimension(dimen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the super call still runs for every menu item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
