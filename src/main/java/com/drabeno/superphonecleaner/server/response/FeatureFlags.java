/*
 * Holds seven feature values read from the JSON keys prefixed with KEY_. Each value is kept as a
 * raw string with no parsing, so readers decide what it means.
 */
package com.drabeno.superphonecleaner.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureFlags {


    @Expose
    @SerializedName("KEY_JUNK")
    public String junk;

    @Expose
    @SerializedName("KEY_CACHE")
    public String cache;

    @Expose
    @SerializedName("KEY_STORAGE")
    public String storage;

    @Expose
    @SerializedName("KEY_IMAGEDUPLICATE")
    public String imageDuplicate;

    @Expose
    @SerializedName("KEY_TEMP")
    public String temperature;

    @Expose
    @SerializedName("KEY_RAM")
    public String ram;

    @Expose
    @SerializedName("KEY_BATTERY")
    public String battery;
}
