/*
 * Keeps only the priority string of each "icons" element; Gson ignores the element's other keys.
 */
package com.drabeno.superphonecleaner.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriorityItem {
    @Expose
    @SerializedName("priority")
    public String priority;
}
