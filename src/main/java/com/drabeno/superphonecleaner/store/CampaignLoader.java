/*
 * Wraps a CampaignFetcher for a single campaign request. start posts the body to the fixed
 * campaign URL, and the fetcher answers through this object's ResultCallback methods. Those
 * methods forward to the caller's listener and then cancel any progress dialog. The constructor
 * builds the fetcher with this object as its callback, so start only works on a fully constructed
 * loader.
 */
package com.drabeno.superphonecleaner.store;

import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

public class CampaignLoader implements ResultCallback {
    public static String engineUrl = "http://campaigns.example/engine/";
    public static String testUrl = "http://testserver.example/test/";
    /**
     * Built once when the class loads, from the value engineUrl has at that moment, so later
     * changes to engineUrl do not alter it.
     */
    private static String campaignUrl = "" + engineUrl+"dashboard/newbanners?app_id=YOUR_APP_ID";
    private int campaignType;
    private CampaignFetcher fetcher;
    private ResultCallback listener;
    private ProgressDialog progressDialog;
    private WeakReference<Context> contextRef;
    private boolean showProgress = false;
    private boolean enabled = true;

    public CampaignLoader(Context context, ResultCallback listener, int campaignType, boolean showProgress) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.campaignType = campaignType;
        this.showProgress = showProgress;
        // The fetcher takes the context straight from the weak reference, which still holds it
        // here because the caller has just passed it in.
        fetcher = new CampaignFetcher(contextRef.get(), this);
    }

    public CampaignLoader(Context context, ResultCallback listener, int campaignType) {
        this(context, listener, campaignType, true);
    }

    public void start(Object body) {
        // While enabled is false the call is dropped, and no callback ever fires.
        if (enabled)
            fetcher.fetch(campaignUrl, body, campaignType);
    }

    @Override
    public void onSuccess(Object response, int responseCode, boolean isfromCache) {
        // The caller's listener runs first and the dialog is cancelled afterwards. The field is
        // then nulled, so a second callback finds no dialog to cancel.
        listener.onSuccess(response, responseCode, isfromCache);
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onError(String errorCode, int requestCode) {
        listener.onError(errorCode, requestCode);
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
