/*
 * Reacts to screen and outgoing-call broadcasts. Screen off pauses Lockservice monitoring; screen
 * on resumes it and, when LockSettings.isScreenPrefOn is set, marks Lockservice as unlocked. An
 * outgoing call to LockSettings.secretCode is cancelled when stealth mode is on.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ScreenCallReceiver extends BroadcastReceiver{
	
	public boolean screenOff = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		System.out.println("On check 1");
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {

			Lockservice.monitoringEnabled = false;
			screenOff = true;
		}
		
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {

			Lockservice.monitoringEnabled = true;
			
			if(new LockSettings().isScreenPrefOn(context)){
				Lockservice.unlocked = true;
			}
		}
		
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			String phoneNubmer = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			 
			 System.out.println("On check 2 phoneNubmer " + phoneNubmer + " st code " + LockSettings.secretCode +
			 		" st status " + new LockStorage(context).isAdvStealth(context));
			 
			// Exceptions in this check, such as one from a missing number extra, are caught and
			// shown in a toast instead of propagating.
			try {
				if (phoneNubmer.equals(LockSettings.secretCode)
						&& new LockStorage(context).isAdvStealth(context)) {

					// For the ordered outgoing-call broadcast, null result data cancels the call
					// before it is placed.
					setResultData(null);
					Toast.makeText(context, "OutGoing stage 3 ", Toast.LENGTH_LONG).show();

					context.getPackageManager();
				 }
			} catch(Exception e){
				Toast.makeText(context, "Exception " + e , Toast.LENGTH_LONG).show();
			}		
			
		}
	}

}
