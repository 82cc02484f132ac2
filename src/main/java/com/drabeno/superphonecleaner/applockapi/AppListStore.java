/*
 * Stateless static helpers over SharedPreferences. saveList clears the file first, so entries past
 * the new size do not survive: saving three items after five leaves val0 to val2 and count 3.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Named lists of strings ("GlobalAppList" holds the locked packages). Each list lives in its own
 * private preferences file named after its key, stored as "val0" to "val(n-1)" plus a count.
 */
public class AppListStore {

    /**
     * Never returns null: a list never saved comes back empty.
     */
    public static ArrayList<String> getList(Context context, String key) {
        SharedPreferences listPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<String>();
        int count = listPrefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            // A missing entry reads as an empty string, so the list length always equals count.
            list.add(listPrefs.getString("val" + i, ""));
        }
        return list;
    }

    public static void saveList(Context context, String key, ArrayList<String> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putInt("count", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString("val" + i, list.get(i));
        }
        // commit writes synchronously, so a getList right after sees the new list.
        editor.commit();
    }
}
