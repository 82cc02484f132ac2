/*
 * Collects device and app details once, at construction, into public fields. Gson serializes those
 * fields under the JSON keys in their @SerializedName annotations. appId comes from AppConstants,
 * and every other value comes from a DeviceUtils call.
 */
package com.drabeno.superphonecleaner.server.request;

import android.content.Context;

import app.common.utils.DeviceUtils;
import app.server.config.AppConstants;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName("app_id")
    public String appId;


    /**
     * client country
     */
    @SerializedName("country")
    public String country;

    /**
     * phone screen
     */
    @SerializedName("screen")
    public String screen;

    /**
     * app launch count
     */
    @SerializedName("launchcount")
    public String launchCount;

    /**
     * app version info
     */
    @SerializedName("version")
    public String version;

    /**
     * phone os version
     */
    @SerializedName("osversion")
    public String osVersion;

    @SerializedName("dversion")
    public String deviceVersion;

    /**
     * The context is needed for all DeviceUtils reads except getLaunchCount, which takes no
     * arguments. All values are stored as strings, whatever their natural type.
     */
    public ClientInfo(Context context) {
        this.appId=AppConstants.APP_ID;

        country = DeviceUtils.getCountry(context);
        screen = DeviceUtils.getScreen(context);
        launchCount = DeviceUtils.getLaunchCount();
        version = DeviceUtils.getVersion(context);
        osVersion = DeviceUtils.getOsVersion(context);
        deviceVersion = DeviceUtils.getDeviceVersion(context);
    }
}
