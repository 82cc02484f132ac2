package com.drabeno.superphonecleaner.softwareupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Thin wrapper over the default shared preferences; every setter commits synchronously before
 * returning.
 */
public class UpdatePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public UpdatePrefs(Context context) {
            this.context = context;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            this.editor = this.prefs.edit();
    }

    public void setSelected(int i) {
            this.editor.putInt("key_selected", i);
            this.editor.commit();
    }

    public int getSelected() {
            return this.prefs.getInt("key_selected", 0);
    }

    public void setChecked(boolean z) {
            this.editor.putBoolean("key_checked", z);
            this.editor.commit();
    }

    public boolean isChecked() {
            // Defaults to true when nothing has been stored yet.
            return this.prefs.getBoolean("key_checked", true);
    }

    public long getNotification() {
            return this.prefs.getLong("notification", 0);
    }

    public void setNotification(long j) {
            this.editor.putLong("notification", j);
            this.editor.commit();
    }

    public long getTimeKey() {
            // This default is returned until setTimeKey stores a value.
            return this.prefs.getLong("time_key", 86400000);
    }

    public void setTimeKey(long j) {
            this.editor.putLong("time_key", j);
            this.editor.commit();
    }

    /**
     * The list is stored as "val0" to "val(n-1)" plus its count, and only the first count entries
     * are read.
     */
    public ArrayList<String> getUpdateList() {
            ArrayList<String> arrayList = new ArrayList();
            int i = this.prefs.getInt("key_update_array", 0);
            for (int i2 = 0; i2 < i; i2++) {
                    // A missing entry comes back as null.
                    arrayList.add(this.prefs.getString("val" + i2, null));
            }
            return arrayList;
    }

    /**
     * Entries beyond the new size from a longer earlier list stay stored but fall outside the
     * count, so they are never read.
     */
    public void setUpdateList(ArrayList<String> arrayList) {
            for (int i = 0; i < arrayList.size(); i++) {
                    this.editor.putString("val" + i, (String) arrayList.get(i));
            }
            this.editor.putInt("key_update_array", arrayList.size());
            this.editor.commit();
    }
}
