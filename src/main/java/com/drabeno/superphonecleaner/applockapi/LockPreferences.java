/*
 * Wraps the default SharedPreferences for lock settings: the pattern, the recovery question and
 * answer, the lock type, the exit-time option and timestamp, and the fingerprint and screen flags.
 * One Editor, created in the constructor, is reused by every setter. Each setter commits at once,
 * so values are saved synchronously and are seen by any other LockPreferences reading the same
 * default preferences.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockPreferences {
  
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    
    public LockPreferences(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
    }
    
    public String getPattern() {
        // Returns "NA" when no pattern has been saved.
        return prefs.getString("pattern", "NA");
    }
    
    public void setPattern(String pattern) {
        editor.putString("pattern", pattern);
        editor.commit();
    }

    public String getQuestion() {
        return prefs.getString("qn", "");
    }
    
    public void setQuestion(String question) {
        editor.putString("qn", question);
        editor.commit();
    }
    
    public String getAnswer() {
        return prefs.getString("ans", "");
    }
    public void setAnswer(String answer) {
        editor.putString("ans", answer);
        editor.commit();
    }
       
    
    public int getLockType() {
    	return prefs.getInt("_lock_type", 0);
    }
    
    public void setLockType(int type) {
    	editor.putInt("_lock_type", type);
    	editor.commit();
    }
    
    /**
     * FingerprintAuthHandler treats the values 0 to 6 as separate cases. The wall-clock timestamp
     * is kept under the separate key "_lock_exitTime_"
     * (PrefsStore keeps its own exit time under "_exitTime_").
     */
    public int getExitTime() {
    	return prefs.getInt("_exitTime", 0);
    }
    
    /**
     * Stored as given. FingerprintAuthHandler compares it against the values 0 to 6.
     */
    public void setExitTime(int seconds) {
    	editor.putInt("_exitTime", seconds);
    	editor.commit();
    }
    
 
    public boolean isFingerprintEnabled() {
        // The fingerprint and screen-status flags both default to true when unset.
        return prefs.getBoolean("_isfinger", true);
    }
    
    public void setFingerprintEnabled(boolean enabled) {
    	editor.putBoolean("_isfinger", enabled);
    	editor.commit();
    }
    
    
    public boolean isScreenStatus() {
        return prefs.getBoolean("_screenStatus", true);
    }
    
    public void setScreenStatus(boolean status) {
    	editor.putBoolean("_screenStatus", status);
    	editor.commit();
    } 

    /**
     * Wall-clock milliseconds written by FingerprintAuthHandler after a successful unlock when the
     * exit option is 1 to 5, and 0 until first written.
     */
    public long getExitTimeMillis() {
    	return prefs.getLong("_lock_exitTime_", 0);
    }
    
    public void setExitTimeMillis(long exitTimeMillis) {
    	editor.putLong("_lock_exitTime_", exitTimeMillis);
    	editor.commit();
    }

}
