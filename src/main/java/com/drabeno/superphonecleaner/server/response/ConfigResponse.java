/*
 * Top-level configuration reply parsed by Gson, grouping campaigns, icon priorities, page configs
 * and feature flags.
 */
package com.drabeno.superphonecleaner.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigResponse {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("response")
    public List<CampaignItem> response;

    @Expose
    @SerializedName("icons")
    public List<PriorityItem> icons;


    @Expose
    @SerializedName("pageconfig")
    public List<PageConfig> pageConfigs;



    @Expose
    @SerializedName("features")
    public FeatureFlags features;

    /**
     * Gson uses this constructor, so keys missing from the JSON leave these empty lists and flags
     * instead of null.
     */
    public ConfigResponse(){
        response = new ArrayList<>();
        icons = new ArrayList<>();
        pageConfigs = new ArrayList<>();
        features = new FeatureFlags();
    }
}
