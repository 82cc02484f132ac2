package com.drabeno.superphonecleaner.data;

import android.content.Context;

/**
 * The app store under the name the sleeping-apps screen imports; the same SQLite store as db.AppStore.
 */
public class AppStore extends com.drabeno.superphonecleaner.db.AppStore {

    public AppStore(Context context) {
        super(context);
    }
}
