/*
 * On each registration token refresh, reads the current Firebase token and passes it to
 * FcmSender.updateToken. Both helper fields are created anew on every refresh rather than kept
 * between calls.
 */
package com.drabeno.superphonecleaner.firebase;

import app.data.ads.InhouseAdFetcher;
import app.fcm.FcmSender;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    private InhouseAdFetcher adFetcher;

    private FcmSender tokenSender;

    @Override
    public void onTokenRefresh() {

        tokenSender = new FcmSender(this);

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        System.out.println("my token refreshed");

        tokenSender.updateToken(refreshedToken);

        adFetcher = new InhouseAdFetcher();
    }
}
