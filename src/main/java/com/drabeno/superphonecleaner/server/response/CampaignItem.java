/*
 * Holds one campaign entry as parsed by Gson; every field maps to the JSON key in its annotation.
 * CampaignAllActivity uses type ("ADS", "URL", "DEEPLINK"), addId ("BANNER", "N_L", "N_M", "N_S"),
 * format ("text" or other) and isLarge to choose how the entry is drawn.
 */
package com.drabeno.superphonecleaner.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CampaignItem {
    @Expose
    @SerializedName("priority")
    public String priority;

    @Expose
    @SerializedName("addId")
    public String addId;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("pageId")
    public String pageId;
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("button_text")
    public String buttonText;

    /**
     * Colour strings are passed to Color.parseColor by the activity, so they must be in a form it
     * accepts, such as "#RRGGBB".
     */
    @Expose
    @SerializedName("layout_bgcolor")
    public String layoutBgColor;

    @Expose
    @SerializedName("footer_text")
    public String footerText;
    @Expose
    @SerializedName("footer_text_color")
    public String footerTextColor;
    @Expose
    @SerializedName("header_text")
    public String headerText;
    @Expose
    @SerializedName("header_text_color")
    public String headerTextColor;
    @Expose
    @SerializedName("btton_color")
    public String buttonColor;

    @Expose
    @SerializedName("btton_text_color")
    public String buttonTextColor;

    @Expose
    @SerializedName("format")
    public String format;
    @Expose
    @SerializedName("is_large")
    public boolean isLarge;

    @Expose
    @SerializedName("clickurl")
    public String clickUrl;
}
