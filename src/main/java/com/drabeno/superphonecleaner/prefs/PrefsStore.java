/*
 * Reads and writes the app's settings and timestamps in the default SharedPreferences, with one
 * key for each getter and setter pair. Every setter uses the single editor made in the constructor
 * and calls commit, so each value is written before the setter returns. When a key is absent,
 * getters return a default: zero for stored times and counts, and a fixed duration for each
 * threshold. The alert switches default to true, and the splash, image and DND switches default to
 * false. The store response falls back to text that CampaignActions.readFile returns for
 * store.txt.
 */
package com.drabeno.superphonecleaner.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabeno.superphonecleaner.server.campaign.CampaignActions;
import com.drabeno.superphonecleaner.util.TimeUtil;

public class PrefsStore {

    /**
     * Only getStoreResponse uses this, to get its fallback text.
     */
    private CampaignActions storeReader;

    private Context context;

    /**
     * One editor is kept for the life of the object. Each setter commits right after its single
     * put, so no edit is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences prefs;

    public PrefsStore(Context context) {

        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        editor = prefs.edit();
        storeReader = new CampaignActions(context);

    }

    //Exit Time
    public long getExitTime() {
        // Zero means no exit time has been saved yet.
        return prefs.getLong("_exitTime_", 0);
    }

    public void setExitTime(long time) {
        editor.putLong("_exitTime_", time);
        // commit writes on the calling thread and returns only when done, unlike apply. These
        // setters therefore block briefly when called from the UI thread.
        editor.commit();
    }

    public void setMissSmsAlert(boolean value) {
        editor.putBoolean("misssmsValue", value);
        editor.commit();
    }

    public boolean isMissSmsAlert() {
        // Defaults to true, so the missed-SMS alert is on until a setter stores false.
        return prefs.getBoolean("misssmsValue", true);
    }

    //Exit Ram Time
    public long getExitRamTime() {
        return prefs.getLong("_exit_ram_Time_", 0);
    }

    public void setExitRamTime(long time) {
        editor.putLong("_exit_ram_Time_", time);
        editor.commit();
    }

    //Exit cpu Time
    public long getExitCpuTime() {
        return prefs.getLong("_exit_cpu_Time_", 0);
    }

    //Language
    public void setLanguage(String language) {
        editor.putString("Language", language);
        editor.commit();
    }

    public String getLanguage() {
        // Returns "English" until setLanguage stores a value.
        return prefs.getString("Language", "English");
    }

    //Position of spinner
    public void setPosition(int position) {
        editor.putInt("spinner", position);
        editor.commit();
    }

    public int getPosition() {
        // This is an index into a spinner. It is 0, the first entry, until a position is saved.
        return prefs.getInt("spinner", 0);
    }

    public long getBatteryTime() {
        // Zero until setBatteryTime runs. The ram, storage, cache, junk, temp and image-duplicate
        // times below follow the same rule.
        return prefs.getLong("battery", 0);
    }

    public void setBatteryTime(long time) {
        editor.putLong("battery", time);
        editor.commit();
    }

    public long getRamTime() {
        return prefs.getLong("ram", 0);
    }

    public void setRamTime(long time) {
        editor.putLong("ram", time);
        editor.commit();
    }

    public long getStorageTime() {
        return prefs.getLong("storage", 0);
    }

    public void setStorageTime(long time) {
        editor.putLong("storage", time);
        editor.commit();
    }

    public long getCacheTime() {
        return prefs.getLong("cache", 0);
    }

    public void setCacheTime(long time) {
        editor.putLong("cache", time);
        editor.commit();
    }

    public long getJunkTime() {
        return prefs.getLong("junk", 0);
    }

    public void setJunkTime(long time) {
        editor.putLong("junk", time);
        editor.commit();
    }

    public long getTempTime() {
        return prefs.getLong("temp", 0);
    }

    public void setTempTime(long time) {
        editor.putLong("temp", time);
        editor.commit();
    }

    public long getImageDuplicateTime() {
        return prefs.getLong("image_duplicate", 0);
    }

    public void setImageDuplicateTime(long time) {
        editor.putLong("image_duplicate", time);
        editor.commit();
    }

    //Settings for Splash Screen
    public boolean isSplashEnabled() {
        // Off by default, like the image setting below.
        return prefs.getBoolean("splash", false);
    }

    public void setSplashEnabled(boolean value) {
        editor.putBoolean("splash", value);
        editor.commit();
    }

    //Settings for Image
    public boolean isImageEnabled() {
        return prefs.getBoolean("image", false);
    }

    public void setImageEnabled(boolean value) {
        editor.putBoolean("image", value);
        editor.commit();
    }

    public String getMenuLabel() {
        return prefs.getString("me", "More");
    }

    public void setMenuLabel(String label) {
        editor.putString("me", label);
        editor.commit();
    }

    public long getBatteryThreshold() {
        // Read as milliseconds, the default 72000000 is 20 hours, and the ram default 172800000
        // below is 48 hours.
        return prefs.getLong("_battery", 72000000L);
    }

    public void setBatteryThreshold(int value) {
        // The int passes through TimeUtil.toMillis before it is stored. The getter therefore
        // returns the converted long, not the value passed here, and the same holds for every
        // threshold setter.
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_battery", millis);
        editor.commit();
    }

    public long getRamThreshold() {
        return prefs.getLong("_ram", 172800000L);
    }

    public void setRamThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_ram", millis);
        editor.commit();
    }

    public long getTempThreshold() {
        // 313200000 ms is 87 hours.
        return prefs.getLong("_temp", 313200000L);
    }

    public void setTempThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_temp", millis);
        editor.commit();
    }

    public long getStorageThreshold() {
        // 594000000 ms is 165 hours.
        return prefs.getLong("_storage", 594000000L);
    }

    public void setStorageThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_storage", millis);
        editor.commit();
    }

    public long getCacheThreshold() {
        // 406800000 ms is 113 hours.
        return prefs.getLong("_cache", 406800000L);
    }

    public void setCacheThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_cache", millis);
        editor.commit();
    }

    public long getJunkThreshold() {
        // 766800000 ms is 213 hours.
        return prefs.getLong("_junk", 766800000L);
    }

    public void setJunkThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_junk", millis);
        editor.commit();
    }

    public long getImageThreshold() {
        // 853200000 ms is 237 hours.
        return prefs.getLong("_image", 853200000L);
    }

    public void setImageThreshold(int value) {
        long millis = TimeUtil.toMillis(value);
        editor.putLong("_image", millis);
        editor.commit();
    }

    //DND Start time and End time
    public void setStartTime(String time) {
        // DND times are stored as text. The defaults below run from "22:00" to "06:00", a window
        // that crosses midnight.
        editor.putString("_start_time_", time);
        editor.commit();
    }

    public String getStartTime() {
        return prefs.getString("_start_time_", "22:00");
    }

    public void setEndTime(String time) {
        editor.putString("_end_time_", time);
        editor.commit();
    }

    public String getEndTime() {
        return prefs.getString("_end_time_", "06:00");
    }

    public void setDndEnabled(boolean value) {
        editor.putBoolean("_dnd_", value);
        editor.commit();
    }

    public boolean isDndEnabled() {
        // DND stays off until it is enabled, whatever the stored start and end times are.
        return prefs.getBoolean("_dnd_", false);
    }

    //Notification Settings
    public void setLowAlertEnabled(boolean value) {
        editor.putBoolean("low_alert", value);
        editor.commit();
    }

    public boolean isLowAlertEnabled() {
        // This switch and every notification switch after it default to true, so each alert is on
        // until its setter stores false.
        return prefs.getBoolean("low_alert", true);
    }

    public void setFullAlertEnabled(boolean value) {
        editor.putBoolean("full_alert", value);
        editor.commit();
    }

    public boolean isFullAlertEnabled() {
        return prefs.getBoolean("full_alert", true);
    }

    public void setBatDrainAlertEnabled(boolean value) {
        editor.putBoolean("bat_drain", value);
        editor.commit();
    }

    public boolean isBatDrainAlertEnabled() {
        return prefs.getBoolean("bat_drain", true);
    }

    public void setHighJunkAlertEnabled(boolean value) {
        editor.putBoolean("high_junk", value);
        editor.commit();
    }

    public boolean isHighJunkAlertEnabled() {
        return prefs.getBoolean("high_junk", true);
    }

    public void setHighMemAlertEnabled(boolean value) {
        editor.putBoolean("high_mem", value);
        editor.commit();
    }

    public boolean isHighMemAlertEnabled() {
        return prefs.getBoolean("high_mem", true);
    }

    public void setHighCacheAlertEnabled(boolean value) {
        editor.putBoolean("high_cache", value);
        editor.commit();
    }

    public boolean isHighCacheAlertEnabled() {
        return prefs.getBoolean("high_cache", true);
    }

    public void setImgDupAlertEnabled(boolean value) {
        editor.putBoolean("img_dup_alert", value);
        editor.commit();
    }

    public boolean isImgDupAlertEnabled() {
        return prefs.getBoolean("img_dup_alert", true);
    }

    public void setNewAppAlertEnabled(boolean value) {
        editor.putBoolean("new_app_alert", value);
        editor.commit();
    }

    public boolean isNewAppAlertEnabled() {
        return prefs.getBoolean("new_app_alert", true);
    }

    public void setHomeExitTime(long time) {
        // Uses the key home_exitTime_, which is separate from the _exitTime_ key used by
        // setExitTime.
        editor.putLong("home_exitTime_", time);
        editor.commit();
    }

    public int getLaunchCount() {
        // Zero until setLaunchCount stores a count. Reading the count and writing it back are two
        // separate calls.
        return prefs.getInt("_launch_count", 0);
    }

    public void setLaunchCount(int count) {
        editor.putInt("_launch_count", count);
        editor.commit();
    }

    public String getStoreResponse() {
        System.out.println("check for logs 02");
        // Java evaluates the fallback argument before getString runs. So store.txt is read through
        // CampaignActions on every call, even when _store_resp is already stored.
        return prefs.getString("_store_resp", storeReader.readFile("store.txt"));
    }

}
