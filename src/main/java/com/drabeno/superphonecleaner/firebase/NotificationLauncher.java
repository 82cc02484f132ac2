/*
 * Sends a notification tap to the right screen based on the string extras it carries. onCreate
 * checks the keys type1 to type8 in that order, and the first one present decides the action. The
 * actions are: the splash screen, a view of a link, the in-app prompt, one of three AppLinks
 * handlers, simply closing, or the mapper screen with the payload. Every branch finishes this
 * activity, and an intent with none of the keys also ends at the splash screen.
 */
package com.drabeno.superphonecleaner.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import app.cyvabex.AdBannerLoader;
import app.ads.AppLinks;

import com.drabeno.superphonecleaner.activity.SplashActivity;
import com.drabeno.superphonecleaner.mapper.MapperActivity;

public class NotificationLauncher extends Activity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is added, which holds here because no
        // layout is ever set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new AdBannerLoader().init(this);


        Intent intent = getIntent();

        if (getIntent() != null) {


            if (intent.getStringExtra("type1") != null) {
                System.out.println("please see type 1");

                goToSplash();

            } else if (intent.getStringExtra("type2") != null) {
                // link

                try {
                    System.out.println("please see type 2");
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                    // The value under type2 is the link itself. If parsing it or starting the view
                    // throws, the catch sends the user to the splash screen instead.
                    linkIntent.setData(Uri.parse(intent.getStringExtra("type2")));
                    startActivity(linkIntent);
                    this.finish();
                } catch (Exception e) {

                    System.out.println("please see type 2 excp");

                    goToSplash();
                }

            } else if (intent.getStringExtra("type3") != null) {
                // inapp
                System.out.println("please see type 3");
                Intent promptIntent = new Intent(this, InAppPrompt.class);
                // The value under type3 is passed on unchanged under the key InAppPrompt reads. It
                // must therefore be the comma-separated image and link pair that InAppPrompt
                // splits.
                promptIntent.putExtra("Utility.INAPP_Text", intent.getStringExtra("type3"));
                startActivity(promptIntent);
                this.finish();

            } else if (intent.getStringExtra(PushKeys.PUSH_TYPE4_KEY) != null) {
                new AppLinks().handleType4(this);
                this.finish();

            } else if (intent.getStringExtra(PushKeys.PUSH_TYPE5_KEY) != null) {
                new AppLinks().handleType5(this);
                this.finish();

            } else if (intent.getStringExtra(PushKeys.PUSH_TYPE6_KEY) != null) {
                new AppLinks().handleType6(this);
                this.finish();

            } else if (intent.getStringExtra(PushKeys.PUSH_TYPE7_KEY) != null) {
                this.finish();

            } else if (intent.getStringExtra(PushKeys.PUSH_TYPE8_KEY) != null) {
                System.out.println("please see type 8 excp");
                Intent notification = new Intent(this, MapperActivity.class);

                // The literal "type8" equals PushKeys.PUSH_TYPE8_KEY, so the value tested above is
                // the one forwarded to MapperActivity under value_key.
                notification.putExtra("value_key", intent.getStringExtra("type8"));
                startActivity(notification);
                this.finish();

            } else {
                goToSplash();
            }
        } else {
            System.out.println("<<<checking FireBase.onCreate MainActivity ");
            goToSplash();
        }

    }

    private void goToSplash() {
        // finish only marks the activity to close, so calling it before startActivity still lets
        // the splash screen start.
        finish();
        startActivity(new Intent(this, SplashActivity.class));
    }
}
