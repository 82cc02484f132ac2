/*
 * Supplies the home pager's pages as prebuilt views. Page 0 is always the clean view from
 * HomeCleanView; when the user is not ad-free, one large campaign view follows for each campaign
 * CampaignManager holds when the adapter is built. Pages are kept in a list and only attached and
 * detached by the pager, so the set is fixed until a new adapter is made.
 */
package com.drabeno.superphonecleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.ads.AdPlacements;

import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.tool.home.HomeCleanView;

import java.util.ArrayList;

public class HomePagerAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private HomeCleanView pageViewFactory;
    private ArrayList<View> pageViews;

    private CampaignManager serverCache;
    private Activity activity;
    /**
     * Number of campaign pages, read once at construction; it stays 0 for ad-free users or when
     * the campaign list is null.
     */
    private int serverItemCount;



    public HomePagerAdapter(Context ctx){

        pageViewFactory = new HomeCleanView();
        pageViews = new ArrayList<>();
        serverCache = CampaignManager.getInstance();

        // The context must be an Activity in both branches, because it is cast to create the
        // views.
        if(AdPlacements.isAdFree(ctx)){
            activity = (Activity) ctx;
            layoutInflater = LayoutInflater.from(activity);
            pageViews.add(pageViewFactory.createView(activity,layoutInflater,null,null));
        }else{

            if(serverCache.getLargeCampaigns()!=null){
                serverItemCount = serverCache.getLargeCampaigns().size();
            }else{
                serverItemCount = 0;
            }

            activity = (Activity) ctx;
            layoutInflater = LayoutInflater.from(activity);
            pageViews.add(pageViewFactory.createView(activity,layoutInflater,null,null));
            // With 3 campaigns this adds views for indexes 0 to 2 at pages 1 to 3, after the clean
            // view at page 0.
            if(serverItemCount > 0){

                for(int i = 0; i < serverItemCount; i++){
                    pageViews.add(serverCache.getLargeView(activity,i));
                }

            }
        }


    }


    @Override
    public int getCount() {
        // One clean page plus the campaign pages, for example 0 + 1 = 1 page when ad-free, or 3 +
        // 1 = 4 with three campaigns.
        return serverItemCount+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

         System.out.println("here is the list size  " + pageViews.size() );
        View view = null;
        // The same stored view is returned as the page key, which is what isViewFromObject
        // compares against.
        if (pageViews != null) {
            view = pageViews.get(position);
            if (view != null) {
                container.addView(view);
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews, so the same view can be attached again
        // later.
        container.removeView(pageViews.get(position));
    }
}
