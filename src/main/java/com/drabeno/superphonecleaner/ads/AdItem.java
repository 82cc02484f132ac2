/*
 * Holds one advertised app as Gson maps it from a block's item JSON: package id, download and icon
 * links, rating, and the texts, colors and bold flags that AdsViewWrapper uses to style the app's
 * name and button.
 */
package com.drabeno.superphonecleaner.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdItem {
    @SerializedName("pkgId")
    @Expose
    public String packageId;
    @SerializedName("downloadURL")
    @Expose
    public String downloadUrl;
    @SerializedName("iconURL")
    @Expose
    public String iconUrl;
    @SerializedName("rating")
    @Expose
    public String rating;
    @SerializedName("nameColor")
    @Expose
    public String nameColor;
    @SerializedName("nameText")
    @Expose
    public String name;
    /**
     * Only the value 1 makes the name bold; any other value keeps the default typeface.
     */
    @SerializedName("nameBold")
    @Expose
    public int nameBold;
    @SerializedName("buttonText")
    @Expose
    public String buttonText;
    @SerializedName("buttonBgColor")
    @Expose
    public String buttonBgColor;
    @SerializedName("buttonColor")
    @Expose
    public String buttonColor;
    @SerializedName("buttonBold")
    @Expose
    public int buttonBold;
}
