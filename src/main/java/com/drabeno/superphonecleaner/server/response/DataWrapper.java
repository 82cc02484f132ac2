/*
 * Holds one string that Gson reads or writes under the JSON key "data".
 */
package com.drabeno.superphonecleaner.server.response;

import com.google.gson.annotations.SerializedName;

public class DataWrapper {
    @SerializedName("data")
    public String data;
}
