/*
 * Gson root type: the single field maps the "adList" object and stays null when the key is
 * missing.
 */
package com.drabeno.superphonecleaner.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The house-ad server's reply (and assets/ads.json): {"adList": {"list": [AdBlock ...]}}.
 */
public class AdResponse {
    @SerializedName("adList")
    @Expose
    public AdList adList;
}
