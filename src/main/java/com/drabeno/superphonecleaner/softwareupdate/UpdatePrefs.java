/*
 * Stores update-check settings in the app's default SharedPreferences: a selected index, an on/off
 * flag, the last check time, the check interval and a list of package names. The constructor
 * creates one editor that is reused, and every setter calls commit, which writes synchronously
 * before returning.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class UpdatePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public UpdatePrefs(Context context) {
            this.context = context;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            this.editor = this.prefs.edit();
    }

    public void setSelected(int index) {
            this.editor.putInt("key_selected", index);
            this.editor.commit();
    }

    public int getSelected() {
            // 0 until setSelected stores another index.
            return this.prefs.getInt("key_selected", 0);
    }

    public void setChecked(boolean checked) {
            this.editor.putBoolean("key_checked", checked);
            this.editor.commit();
    }

    public boolean isChecked() {
            // Defaults to true, so the option reads as on before it is ever set.
            return this.prefs.getBoolean("key_checked", true);
    }

    public long getLastCheckTime() {
            // Stored under "notification"; 0 means no check time has been recorded.
            return this.prefs.getLong("notification", 0);
    }

    public void setLastCheckTime(long time) {
            this.editor.putLong("notification", time);
            this.editor.commit();
    }

    /**
     * 86400000 ms is 24 hours.
     */
    public long getCheckInterval() {
            // This default is returned until setCheckInterval stores a value.
            return this.prefs.getLong("time_key", 86400000);
    }

    public void setCheckInterval(long interval) {
            this.editor.putLong("time_key", interval);
            this.editor.commit();
    }

    /**
     * Reads the count, then "val0" up to "val" plus count minus one; a missing entry adds null.
     * Example: a count of 2 reads val0 and val1.
     */
    public ArrayList<String> getUpdateList() {
            ArrayList<String> packages = new ArrayList<String>();
            int count = this.prefs.getInt("key_update_array", 0);
            for (int i = 0; i < count; i++) {
                    packages.add(this.prefs.getString("val" + i, null));
            }
            return packages;
    }

    /**
     * Entries and the count go out in one commit. Shrinking the list leaves older "val" keys in
     * place, but the new count stops getUpdateList from reading them: storing [a, b, c] and then
     * [x] reads back only [x].
     */
    public void setUpdateList(ArrayList<String> packages) {
            for (int i = 0; i < packages.size(); i++) {
                    this.editor.putString("val" + i, packages.get(i));
            }
            this.editor.putInt("key_update_array", packages.size());
            this.editor.commit();
    }
}
