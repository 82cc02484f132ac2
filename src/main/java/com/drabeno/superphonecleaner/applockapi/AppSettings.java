/*
 * Stores app lock options in SharedPreferences, each option in its own private preferences file
 * named after its key, and exposes static constants used by other classes; for example,
 * AppListAdapter passes targetPackage to PinLock. Each setter writes with commit, which saves
 * synchronously before returning. Each getter supplies its own default when nothing has been
 * stored. Instances hold no state, so a new object created for each call reads the same values.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
	
	public static boolean enabledFlag = false;
	public static int  defaultThreshold = 70;
	/**
	 * Sent as both the "appdeatils" and "pkg" extras when AppListAdapter opens PinLock for first
	 * PIN setup.
	 */
	public static String targetPackage = "com.drabeno.superphonecleaner";
	public static String launcherClass = "pnd.app2.vault5.NotificationLauncher";
	public static String secretCode = "*999#";

	public void setVibration(Context appContext, boolean vibration){
		SharedPreferences vibrationPrfs = appContext.getSharedPreferences("vibration", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = vibrationPrfs.edit();
		editor.putBoolean("vibration", vibration);
		// commit blocks until the write is done. Its boolean result is not checked here.
		editor.commit();
	}

	public boolean isVibration(Context appContext){
		SharedPreferences vibrationPrfs = appContext.getSharedPreferences("vibration", 
				Context.MODE_PRIVATE);

		// Returns false until setVibration has stored a value.
		return vibrationPrfs.getBoolean("vibration", false);
	}  


	public void setNotification(Context appContext, boolean notification){
		SharedPreferences notifPrefs = appContext.getSharedPreferences("notification", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = notifPrefs.edit();
		editor.putBoolean("notification", notification);
		editor.commit();
	}

	public boolean isNotification(Context appContext){
		SharedPreferences notifPrefs = appContext.getSharedPreferences("notification", 
				Context.MODE_PRIVATE);

		return notifPrefs.getBoolean("notification", false);
	}  

	public void setPatternEnabled(Context appContext, boolean pattern){
		SharedPreferences patternPrfs = appContext.getSharedPreferences("pattern", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = patternPrfs.edit();
		editor.putBoolean("pattern", pattern);
		editor.commit();
	}
	
	/**
	 * Unlike most flags here it defaults to true, and both reboot methods use the file and key
	 * "reeboot".
	 */
	public boolean isRebootEnabled(Context appContext){
		SharedPreferences rebootPrefs = appContext.getSharedPreferences("reeboot", 
				Context.MODE_PRIVATE);

		return rebootPrefs.getBoolean("reeboot", true);
	}  
	
	public void setRebootEnabled(Context appContext, boolean reboot){
		SharedPreferences rebootPrefs = appContext.getSharedPreferences("reeboot", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = rebootPrefs.edit();
		editor.putBoolean("reeboot", reboot);
		editor.commit();
	}

	/**
	 * Nothing in this class writes "dualpwd", so this reads false until that key is stored.
	 */
	public boolean isDualPwd(Context appContext){
		SharedPreferences dualPrfs = appContext.getSharedPreferences("dualpwd", 
				Context.MODE_PRIVATE);

		return dualPrfs.getBoolean("dualpwd", false);
	} 

	public boolean isPatternEnabled(Context appContext){
		SharedPreferences patternPrfs = appContext.getSharedPreferences("pattern", 
				Context.MODE_PRIVATE);

		return patternPrfs.getBoolean("pattern", false);
	} 

	/**
	 * Returns 1, not 0, when no count is stored. This class has no setter for it.
	 */
	public int getCount(Context appContext){
		SharedPreferences countPrefs = appContext.getSharedPreferences("count", 
				Context.MODE_PRIVATE);

		return countPrefs.getInt("count", 1);
	} 

	/**
	 * The image flags read here default to true. get_img2 has a setter in this class but no
	 * getter.
	 */
	public boolean isNewImage(Context appcontext){
		SharedPreferences newImagePrefs = appcontext.getSharedPreferences("newimage", 
				Context.MODE_PRIVATE);

		return newImagePrefs.getBoolean("newimage", true);
	}
	
	public boolean isGetImgCustom(Context appcontext){
		SharedPreferences newImagePrefs = appcontext.getSharedPreferences("get_imgalex", 
				Context.MODE_PRIVATE);

		return newImagePrefs.getBoolean("get_imgalex", true);
	}

	public boolean isGetImg1(Context appcontext){
		SharedPreferences newImagePrefs = appcontext.getSharedPreferences("get_img1", 
				Context.MODE_PRIVATE);

		return newImagePrefs.getBoolean("get_img1", true);
	}
	
	public void setGetImg2 (Context appContext, boolean gimg2){
		SharedPreferences newImagePrefs = appContext.getSharedPreferences("get_img2", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = newImagePrefs.edit();
		editor.putBoolean("get_img2", gimg2);
		editor.commit();
	}

	/**
	 * Stored as a long and 0 when unset. setTimeout also prints the value to standard output.
	 */
	public long getTimeout(Context appcontext){
		SharedPreferences timeoutPrefs = appcontext.getSharedPreferences("timeout", 
				Context.MODE_PRIVATE);

		return timeoutPrefs.getLong("timeout", 0);
	}

	public void setTimeout(Context appContext, long timeout){
		System.out.println("Diffrence setting time " + timeout);
		SharedPreferences timeoutPrefs = appContext.getSharedPreferences("timeout", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = timeoutPrefs.edit();
		editor.putLong("timeout", timeout);
		editor.commit();
	}

	public int getAdstock(Context appcontext){
		SharedPreferences adstockPrefs = appcontext.getSharedPreferences("adstock", 
				Context.MODE_PRIVATE);

		return adstockPrefs.getInt("adstock", 0);
	} 

	/**
	 * Defaults to true until setDefaultPin stores false. LockSettings.isDefaultPin reads the same
	 * file and key with the same default.
	 */
	public boolean isDefaultPin(Context appcontext){
		SharedPreferences defaultPinPrefs = appcontext.getSharedPreferences("defaultpin", 
				Context.MODE_PRIVATE);

		return defaultPinPrefs.getBoolean("defaultpin", true);
	} 

	public void setDefaultPin(Context appContext, boolean defaultPin){
		SharedPreferences defaultPinPrefs = appContext.getSharedPreferences("defaultpin", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = defaultPinPrefs.edit();
		editor.putBoolean("defaultpin", defaultPin);
		editor.commit();
	}

	/**
	 * The theme is kept as a string and defaults to "4" when unset.
	 */
	public String getTheme(Context appContext){
		SharedPreferences themePrefs = appContext.getSharedPreferences("Theme", 
				Context.MODE_PRIVATE);

		return themePrefs.getString("Theme", "4");
	}
	
	public void setTheme(Context appContext, String theme){
		System.out.println("Setting " + theme);
		SharedPreferences themePrefs = appContext.getSharedPreferences("Theme", 
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = themePrefs.edit();
		editor.putString("Theme", theme);
		editor.commit();
	}
}
