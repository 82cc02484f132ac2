/*
 * Reads two lock flags from private preferences files and holds static constants. isScreenPrefOn
 * defaults to false and is checked by ScreenCallReceiver when the screen turns on, and secretCode
 * is the number that receiver compares outgoing calls against.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.SharedPreferences;

public class LockSettings {
	
	public static boolean enabledFlag = false;
	public static int  defaultThreshold = 70;
	public static String targetPackage = "com.quantum.main";
	public static String launcherClass = "pnd.app2.vault5.NotificationLauncher";
	public static String secretCode = "*999#";


	public boolean isScreenPrefOn(Context context){
		SharedPreferences sharedPerferencesCode = context.getSharedPreferences("screen", 
				Context.MODE_PRIVATE);

		return sharedPerferencesCode.getBoolean("screen", false);
	}

	/**
	 * Same file, key and default as AppSettings.isDefaultPin.
	 */
	public boolean isDefaultPin(Context context){
		SharedPreferences sharedPerferencesCode = context.getSharedPreferences("defaultpin", 
				Context.MODE_PRIVATE);

		return sharedPerferencesCode.getBoolean("defaultpin", true);
	} 

	
}
