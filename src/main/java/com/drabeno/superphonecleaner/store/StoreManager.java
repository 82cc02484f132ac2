/*
 * Forwards to CampaignManager.getInstance and returns what that call returns; there is no state
 * here.
 */
package com.drabeno.superphonecleaner.store;

/**
 * The name the splash screens and mappers use for the store's CampaignManager (the same object).
 */
public final class StoreManager {

    public static CampaignManager getInstance() {
        return CampaignManager.getInstance();
    }
}
