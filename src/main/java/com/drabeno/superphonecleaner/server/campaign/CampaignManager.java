package com.drabeno.superphonecleaner.server.campaign;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.server.response.CampaignItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns of the store's CampaignManager as the home pager (one page per large campaign),
 * the Me tab (small campaign slots) and CampaignAllActivity see them, with the views built from
 * the campaign row layouts. It keeps no data of its own.
 */
public final class CampaignManager {

    private static CampaignManager INSTANCE = new CampaignManager();

    public static synchronized CampaignManager getInstance() {
        return INSTANCE;
    }

    private CampaignManager() {
    }

    private com.drabeno.superphonecleaner.store.CampaignManager store() {
        return com.drabeno.superphonecleaner.store.CampaignManager.getInstance();
    }

    /** Has the store load its campaigns, unless it holds them already. */
    public void init(Activity activity, CampaignListener listener) {
        if (store().getCampaigns() == null) {
            store().init(activity, listener);
        }
    }

    public void loadCampaigns(Activity activity, CampaignListener listener) {
        init(activity, listener);
    }

    public List<CampaignItem> getAllCampaigns() {
        return store().getCampaigns();
    }

    public List<CampaignItem> getLargeCampaigns() {
        return select(true, null);
    }

    /** The ADS campaigns, whose rows are ad views. */
    public List<CampaignItem> getAdRows() {
        return select(null, "ADS");
    }

    private List<CampaignItem> select(Boolean large, String type) {
        List<CampaignItem> all = getAllCampaigns();
        if (all == null) {
            return null;
        }
        List<CampaignItem> list = new ArrayList<>();
        for (CampaignItem item : all) {
            if ((large == null || item.isLarge == large) && (type == null || type.equalsIgnoreCase(item.type))) {
                list.add(item);
            }
        }
        return list;
    }

    /** The page of the index-th large campaign: its ad, or its image that opens it. */
    public View getLargeView(Activity activity, int index) {
        final CampaignItem item = getLargeCampaigns().get(index);
        if (item.type.equalsIgnoreCase("ADS")) {
            AdBannerLoader ads = new AdBannerLoader();
            return item.addId.equalsIgnoreCase("N_L") ? ads.getNativeLarge(activity)
                    : item.addId.equalsIgnoreCase("N_M") ? ads.getNativeMedium(activity) : ads.getBannerAd(activity);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.campaign_large_row, null);
        ImageView image = view.findViewById(R.id.largeImageCampaign);
        if (item.imageUrl != null && !item.imageUrl.equals("")) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.ad_one_padding);
            Picasso.get().load(item.imageUrl)
                    .resize(size.x - 2 * padding, activity.getResources().getDimensionPixelSize(R.dimen.ad_one_banner_height))
                    .placeholder(R.drawable.transparent).into(image);
        }
        onTap(image, activity, item);
        return view;
    }

    /** The view of the slot-th small campaign, or null when there is none; a new view each call. */
    public View getSmallView(Activity activity, int slot) {
        List<CampaignItem> small = select(false, null);
        if (small == null || slot >= small.size()) {
            return null;
        }
        CampaignItem item = small.get(slot);
        if (item.type.equalsIgnoreCase("ADS")) {
            AdBannerLoader ads = new AdBannerLoader();
            return item.addId.equalsIgnoreCase("BANNER") ? ads.getBannerAd(activity)
                    : item.addId.equalsIgnoreCase("N_L") ? ads.getNativeLarge(activity) : ads.getNativeMedium(activity);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (!"text".equalsIgnoreCase(item.format)) {
            View view = inflater.inflate(R.layout.campaign_small_image_row, null);
            if (item.imageUrl != null && !item.imageUrl.equals("")) {
                Picasso.get().load(item.imageUrl).into((ImageView) view.findViewById(R.id.iv_small_image));
            }
            onTap(view.findViewById(R.id.parentLayout), activity, item);
            return view;
        }
        View view = inflater.inflate(R.layout.campaign_small_text_row, null);
        TextView header = view.findViewById(R.id.header);
        TextView footer = view.findViewById(R.id.footer);
        Button button = view.findViewById(R.id.btn_campaign);
        header.setText(item.headerText);
        footer.setText(item.footerText);
        if (item.buttonText != null && !item.buttonText.equals("")) {
            button.setText(item.buttonText);
        }
        if (item.headerTextColor != null && !item.headerTextColor.equals("")) {
            header.setTextColor(Color.parseColor(item.headerTextColor));
        }
        if (item.footerTextColor != null && !item.footerTextColor.equals("")) {
            footer.setTextColor(Color.parseColor(item.footerTextColor));
        }
        if (item.buttonTextColor != null && !item.buttonTextColor.equals("")) {
            button.setTextColor(Color.parseColor(item.buttonTextColor));
        }
        if (item.buttonColor != null && !item.buttonColor.equals("")) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(8);
            shape.setColor(Color.parseColor(item.buttonColor));
            button.setBackground(shape);
        }
        if (item.layoutBgColor != null && !item.layoutBgColor.equals("")) {
            ((CardView) view.findViewById(R.id.smallRoot)).setCardBackgroundColor(Color.parseColor(item.layoutBgColor));
        }
        if (item.imageUrl != null && !item.imageUrl.equals("")) {
            Picasso.get().load(item.imageUrl).into((ImageView) view.findViewById(R.id.thumb));
        }
        onTap(button, activity, item);
        onTap(view.findViewById(R.id.smallRoot), activity, item);
        return view;
    }

    private void onTap(View view, final Activity activity, final CampaignItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignActions actions = new CampaignActions(activity);
                if (item.type.equalsIgnoreCase("URL") && item.clickUrl != null) {
                    actions.openUrl(activity, item.clickUrl);
                } else if (item.type.equalsIgnoreCase("DEEPLINK") && item.pageId != null) {
                    actions.openDeepLink(activity, item.pageId);
                }
            }
        });
    }
}
