/*
 * Singleton wrapper over a private SharedPreferences file that stores a single flag, fetch_info,
 * which defaults to false.
 */
package weltabex.appsbackup;

import android.content.Context;
import android.content.SharedPreferences;

public class BackupPreferences {

	private static BackupPreferences instance;
	private SharedPreferences sp;
	
	private BackupPreferences(Context context){
		sp = context.getSharedPreferences("AllBackupPreference", Context.MODE_PRIVATE);
	}
	
	/**
	 * The Context from the first call is the one used, and later arguments are ignored.
	 */
	public static BackupPreferences getInstance(Context context){
		if(instance == null){
			instance = new BackupPreferences(context);
		}
		return instance;
	}
	
	/**
	 *  boolean with default value
	 */
	private boolean getBoolean(String key, boolean defaultVal) {
		return sp.getBoolean(key, defaultVal);
	}
	
	/**
	 * Stores a boolean value
	 */
	private boolean putBoolean(String key, boolean value) {
		final SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and reports success, but setFetchInfo discards that result.
		return editor.commit();
	}
	
	public void setFetchInfo(boolean val){
		putBoolean("fetch_info", val);
	}
	
	public boolean isFetchInfo(){
		return getBoolean("fetch_info", false);
	}
}
