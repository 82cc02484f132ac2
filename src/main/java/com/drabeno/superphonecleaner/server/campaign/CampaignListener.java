package com.drabeno.superphonecleaner.server.campaign;

import com.drabeno.superphonecleaner.server.response.CampaignItem;

import java.util.ArrayList;

public interface CampaignListener {

    void onLargeCampaigns(ArrayList<CampaignItem> campaigns);

    void onSmallCampaigns(ArrayList<CampaignItem> campaigns);
}
