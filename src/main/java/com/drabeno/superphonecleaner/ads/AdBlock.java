/*
 * Gson maps each JSON key to the field with the matching @SerializedName; @Expose marks the fields
 * read when Gson is set to honour that annotation. compareTo looks at priority alone, so a sort
 * puts lower numbers first, and a stable sort keeps equal-priority cards in their input order.
 */
package com.drabeno.superphonecleaner.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad card: type 1 is a banner with an optional bottom row for its first item, type 2 up to
 * three app tiles. Cards are shown in ascending priority.
 */
public class AdBlock implements Comparable<AdBlock> {
    @SerializedName("priority")
    @Expose
    public int priority;
    @SerializedName("type")
    @Expose
    public int type;
    @SerializedName("items")
    @Expose
    public List<AdItem> items;
    @SerializedName("backgroundColor")
    @Expose
    public String backgroundColor;
    @SerializedName("bannerURL")
    @Expose
    public String bannerUrl;
    @SerializedName("showBottom")
    @Expose
    public boolean showBottom;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("titleColor")
    @Expose
    public String titleColor;
    @SerializedName("titleBold")
    @Expose
    public int titleBold;

    @Override
    public int compareTo(AdBlock other) {
        // Compares instead of subtracting, so extreme priorities cannot overflow; priority 2
        // against 5 gives -1, and 5 against 5 gives 0.
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }
}
