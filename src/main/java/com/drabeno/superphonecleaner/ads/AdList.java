/*
 * Gson target for the JSON list array of ad blocks that AdsViewWrapper sorts and renders.
 */
package com.drabeno.superphonecleaner.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdList {
    @SerializedName("list")
    @Expose
    public List<AdBlock> ads;
}
