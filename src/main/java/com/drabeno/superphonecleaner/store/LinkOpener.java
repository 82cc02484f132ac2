/*
 * Adds nothing to CampaignActions; it only passes the context to the superclass constructor.
 */
package com.drabeno.superphonecleaner.store;

import android.content.Context;

import com.drabeno.superphonecleaner.server.campaign.CampaignActions;

/**
 * The store's name for CampaignActions.
 */
public class LinkOpener extends CampaignActions {

    public LinkOpener(Context context) {
        super(context);
    }
}
