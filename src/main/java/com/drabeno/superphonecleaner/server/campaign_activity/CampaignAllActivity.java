/*
 * Shows the campaigns held by the CampaignManager singleton as views added, in list order, to a
 * LinearLayout. A toolbar and a header sit above them, and the header's texts come from the
 * launching intent. onCreate sets up the toolbar, screen width, launcher and inflater, then picks
 * a builder for each item by isLarge and type. ADS items take a view from AdBannerLoader keyed by
 * addId. Other items get an inflated row whose taps go to CampaignActions. Every builder reads the
 * activity, launcher, inflater and screenWidth fields, so onCreate must set them before its loop
 * runs.
 */
package com.drabeno.superphonecleaner.server.campaign_activity;

import android.app.Activity;
import android.content.Intent;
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
import com.drabeno.superphonecleaner.server.campaign.CampaignActions;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.server.response.CampaignItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CampaignAllActivity extends AppCompatActivity {
    private LinearLayout campaignContainer;
    private LayoutInflater inflater;


    private Toolbar mToolbar;
    private TextView subtitleView,titleView;
    private ImageView iconView;

    /**
     * Same list that CampaignManager returns, kept as a field; it is only assigned when the
     * manager has a non-null list.
     */
    private List<CampaignItem> campaigns;
    private CampaignActions launcher;
    /**
     * Alias of this activity, captured for the anonymous click listeners and for dimenToPixels.
     */
    private Activity activity;
    /**
     * Display width in pixels, filled by initScreenWidth and used to size large-row images.
     */
    private int screenWidth;

    private AdBannerLoader bannerLoader;
    private CampaignManager campaignStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupToolbar and every findViewById below look up
        // views inside it.
        setContentView(R.layout.campaign_all_activity);

        setupToolbar();
        // Runs before any row is built, because createLargeRow subtracts padding from screenWidth
        // and would otherwise work from 0.
        initScreenWidth();

        bannerLoader = new AdBannerLoader();

        activity = this;
        launcher = new CampaignActions(activity);
        inflater = LayoutInflater.from(this);
        campaignContainer = findViewById(R.id.campaignContainer);
        campaignStore = CampaignManager.getInstance();

        populateHeader();

        // With a null list no rows are added, so the screen shows only the toolbar and header.
        if (campaignStore.getAllCampaigns() != null) {
            campaigns = campaignStore.getAllCampaigns();

            for(CampaignItem item:campaigns){
                // Debug trace of each item's priority, type and addId, printed in the order the
                // manager returned them.
                System.out.println("147 prio all prio "+item.priority+" "+item.type+" "+item.addId);
            }

            for (int i = 0; i < campaigns.size(); i++) {

                // Row
                View view = null;
                // Four-way choice: large ADS uses createFloatingView, large non-ADS uses
                // createLargeRow, small ADS uses createAdView, and small non-ADS uses
                // createSmallRow. type must be non-null, or equalsIgnoreCase is called on null and
                // throws.
                if (campaigns.get(i).isLarge) {
                    if (campaigns.get(i).type.equalsIgnoreCase("ADS")) {
                        view = createFloatingView(campaigns.get(i));
                    } else {
                        // Large row and url/deeplink
                        view = createLargeRow(campaigns.get(i));
                    }
                } else {
                    if (campaigns.get(i).type.equalsIgnoreCase("ADS")) {
                        view = createAdView(campaigns.get(i));
                    } else {
                        // row and url/deeplink
                        view = createSmallRow(campaigns.get(i));
                    }
                }

                // Add row
                if (view != null && campaignContainer != null) {
                    // A null view, for example an ADS item with an unknown addId, is skipped
                    // without adding anything.
                    campaignContainer.addView(view);
                    // Margins go only on URL and DEEPLINK rows, which are the ones inflated here;
                    // ad views keep whatever spacing AdBannerLoader gives them.
                    if (campaigns.get(i).type.equalsIgnoreCase("DEEPLINK") || campaigns.get(i).type.equalsIgnoreCase("URL")) {
                        int margin = activity.getResources().getDimensionPixelSize(R.dimen.campaign_padding);
                        // The cast holds because the rows are inflated with a null parent, so
                        // addView just gave them LinearLayout's default params. Changing them
                        // inside onCreate takes effect at the first layout pass.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(margin, margin, margin, margin);
                    }
                }
            }
        }
    }

    /**
     * Maps addId, case-insensitively, to a loader call for large ads. Any other addId, or a
     * missing match, returns null so the caller skips the item. A null addId throws.
     */
    private View createFloatingView(CampaignItem campaign) {
        System.out.println("0621 floating " + campaign.addId);
        if (campaign.addId.equalsIgnoreCase("BANNER")) {
            return bannerLoader.getBannerAd(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_L")) {
            return bannerLoader.getNativeLarge(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_M")) {
            return bannerLoader.getNativeMedium(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_S")) {
            // For large items N_S gets the banner view, whereas createAdView gives N_S the medium
            // native view.
            return bannerLoader.getBannerAd(activity);
        } else {
            return null;
        }
    }

    /**
     * Same addId mapping for non-large ads, except that N_S returns the medium native view.
     */
    private View createAdView(CampaignItem campaign) {
        if (campaign.addId.equalsIgnoreCase("BANNER")) {
            return bannerLoader.getBannerAd(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_L")) {
            return bannerLoader.getNativeLarge(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_M")) {
            return bannerLoader.getNativeMedium(activity);
        } else if (campaign.addId.equalsIgnoreCase("N_S")) {
            return bannerLoader.getNativeMedium(activity);
        } else {
            return null;
        }
    }

    /**
     * format "text" (any case) builds a card with header, footer, thumbnail and button. Any other
     * format builds a single-image row. format must be non-null.
     */
    private View createSmallRow(final CampaignItem campaign) {
        if (campaign.format.equalsIgnoreCase("text")) {

            View view = inflater.inflate(R.layout.campaign_small_text_row, null);
            CardView root = view.findViewById(R.id.smallRoot);
            // Each optional field is applied only when it is non-null and non-empty, so otherwise
            // the layout's own value stays. Color.parseColor throws on a string it cannot parse,
            // for example "#FF0000" works but "red1" does not.
            if(campaign.layoutBgColor!=null && !campaign.layoutBgColor.equalsIgnoreCase("")) {
                root.setCardBackgroundColor(Color.parseColor(campaign.layoutBgColor));
            }

            TextView header = view.findViewById(R.id.header);
            TextView footer = view.findViewById(R.id.footer);
            ImageView thumb = view.findViewById(R.id.thumb);
            Button button = view.findViewById(R.id.btn_campaign);

            // Rounded background for the button; the radius of 8 is in pixels, not dp. Its fill is
            // set only when buttonColor is given.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(8);

            if (campaign.headerText != null && !campaign.headerText.equalsIgnoreCase("")) {
                header.setText(campaign.headerText);
            }

            if (campaign.headerTextColor != null && !campaign.headerTextColor.equalsIgnoreCase("")) {
                header.setTextColor(Color.parseColor(campaign.headerTextColor));
            }
            if (campaign.footerText != null && !campaign.footerText.equalsIgnoreCase("")) {
                footer.setText(campaign.footerText);
            }

            if (campaign.footerTextColor != null && !campaign.footerTextColor.equalsIgnoreCase("")) {
                footer.setTextColor(Color.parseColor(campaign.footerTextColor));
            }
            if (campaign.imageUrl != null && !campaign.imageUrl.equalsIgnoreCase("")) {
                Picasso.get().load(campaign.imageUrl).into(thumb);
            }
            if (campaign.buttonText != null && !campaign.buttonText.equalsIgnoreCase("")) {
                button.setText(campaign.buttonText);
            }

            if (campaign.buttonColor != null && !campaign.buttonColor.equalsIgnoreCase("")) {
                shape.setColor(Color.parseColor(campaign.buttonColor));
            }

            // setBackground exists from API 16; on older devices the button keeps its default
            // background and the shape is not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(shape);
            }

            if (campaign.buttonTextColor != null && !campaign.buttonTextColor.equalsIgnoreCase("")) {
                button.setTextColor(Color.parseColor(campaign.buttonTextColor));
            }



            // The button and the whole card run the same dispatch: URL opens clickUrl and DEEPLINK
            // opens pageId, each only when that field is non-null. Any other type does nothing on
            // tap.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (campaign.type.equalsIgnoreCase("URL")) {
                        if (campaign.clickUrl != null)
                            launcher.openUrl(activity, campaign.clickUrl);
                    } else if (campaign.type.equalsIgnoreCase("DEEPLINK")) {
                        if (campaign.pageId != null)
                            launcher.openDeepLink(activity, campaign.pageId);
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (campaign.type.equalsIgnoreCase("URL")) {
                        if (campaign.clickUrl != null)
                            launcher.openUrl(activity, campaign.clickUrl);
                    } else if (campaign.type.equalsIgnoreCase("DEEPLINK")) {
                        if (campaign.pageId != null)
                            launcher.openDeepLink(activity, campaign.pageId);
                    }
                }
            });
            return view;
        } else {
            // Image-only variant: the whole parentLayout is the tap target, and clickUrl or pageId
            // is passed to the launcher without a null check.
            View view = inflater.inflate(R.layout.campaign_small_image_row, null);
            ImageView ivSmallImage = view.findViewById(R.id.iv_small_image);
            RelativeLayout parentLayout=view.findViewById(R.id.parentLayout);

            System.out.println("please print prio "+campaign.priority);


            if (campaign.imageUrl != null && !campaign.imageUrl.equalsIgnoreCase("")) {
                Picasso.get().load(campaign.imageUrl).into(ivSmallImage);
            }
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(campaign.type.equalsIgnoreCase("URL")){
                        launcher.openUrl(activity,campaign.clickUrl);

                    }else if(campaign.type.equalsIgnoreCase("DEEPLINK")){
                        launcher.openDeepLink(activity,campaign.pageId);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Full-width image row whose image is resized to the screen width minus padding on both sides.
     * Tapping the image dispatches on type like the small rows.
     */
    private View createLargeRow(final CampaignItem campaign) {
        View view = inflater.inflate(R.layout.campaign_large_row, null);
        ImageView ivLargeImage = view.findViewById(R.id.largeImageCampaign);
        if (campaign.imageUrl != null && !campaign.imageUrl.equalsIgnoreCase("")) {
            // With a 1080 px screen and ad_one_padding resolving to 48 px, width = 1080 - 48 - 48
            // = 984 px. Height comes directly from ad_one_banner_height.
            int width = screenWidth - dimenToPixels(R.dimen.ad_one_padding) - dimenToPixels(R.dimen.ad_one_padding);
            int height = dimenToPixels(R.dimen.ad_one_banner_height);
            loadImage(campaign.imageUrl, ivLargeImage, width, height);
        }

        ivLargeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(campaign.type.equalsIgnoreCase("URL")){
                    launcher.openUrl(activity,campaign.clickUrl);
                }else if(campaign.type.equalsIgnoreCase("DEEPLINK")){
                    launcher.openDeepLink(activity,campaign.pageId);
                }
            }
        });

        return view;
    }
    /**
     * The home id is the up arrow enabled in setupToolbar; it closes this screen, and the event
     * still goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private void setupToolbar(){
        mToolbar =  findViewById(R.id.campaignToolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void populateHeader(){

        Intent intent=getIntent();
        // Without extras the header views are never looked up and keep their layout defaults.
        if(intent!=null && intent.getExtras()!=null){
            
            String header=intent.getExtras().getString("_header");
            String footer=intent.getExtras().getString("_footer");
            // getBoolean yields false when "_is_icon" is absent, so the icon is hidden. INVISIBLE
            // keeps its space in the layout, unlike GONE.
            boolean isIcon=intent.getExtras().getBoolean("_is_icon");

            subtitleView=findViewById(R.id.tv_subTitle);
            titleView=findViewById(R.id.tv_title);
            iconView=findViewById(R.id.iv_icon);

            titleView.setText(header);
            subtitleView.setText(footer);

            if(isIcon){
                iconView.setVisibility(View.VISIBLE);
            }else{
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Picasso resizes to exactly width × height and shows the transparent drawable while the
     * download runs.
     */
    private void loadImage(String url,ImageView imageView,int width,int height){
        Picasso.get().load(url).resize(width,height).placeholder(R.drawable.transparent).into(imageView);
    }

    /**
     * Uses getSize on the default display, so the width is in pixels and follows the current
     * orientation.
     */
    private void initScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    /**
     * getDimension returns pixels as a float and the cast truncates it, for example 47.9 becomes
     * 47. It reads the activity field, so it needs onCreate to have set activity first.
     */
    private int dimenToPixels(int dimen) {
        return (int) (activity.getResources().getDimension(dimen));
    }


}
