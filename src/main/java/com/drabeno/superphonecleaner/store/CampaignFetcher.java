/*
 * Sends one campaign request per fetch call and reports the outcome once through ResultCallback on
 * the main thread. fetch may complete the body, serialises it with Gson and runs the HTTP exchange
 * on a new thread. A Handler on the main looper then calls deliver, which picks the live reply,
 * the cached one or an error. The isfromCache flag and the requestType given to onError let the
 * caller tell these cases apart.
 */
package com.drabeno.superphonecleaner.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.data.cache.ResponseCache;

import com.drabeno.superphonecleaner.server.campaign.CampaignActions;
import com.drabeno.superphonecleaner.server.request.ClientInfo;
import com.drabeno.superphonecleaner.server.request.DataWrapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the request body as JSON to the campaign server on a background thread and hands the reply
 * text to the callback on the main thread. An empty {"data"} envelope is first filled with the
 * Base64 of this device's ClientInfo. When the server can't be had, the last cached reply is
 * handed on instead (isfromCache true); with no cache, onError.
 */
public class CampaignFetcher {

    private Context context;
    /**
     * Always called on the main thread, because deliver only runs from the main-looper Handler.
     */
    private ResultCallback callback;

    public CampaignFetcher(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetch(final String url, Object body, final int requestType) {
        // The caller's body object is changed: once data is set, later fetches with the same body
        // send it as it is.
        if (body instanceof DataWrapper && ((DataWrapper) body).data == null) {
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
            // string.
            String info = new Gson().toJson(new ClientInfo(context));
            ((DataWrapper) body).data = Base64.encodeToString(info.getBytes(), Base64.NO_WRAP);
        }
        final String json = new Gson().toJson(body);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                String error;
                // Stays 0 when the connection fails before any status arrives, and is then passed
                // on as the callback's code.
                int code = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    // Set before the reply is read, so a non-200 status leaves reply null, and
                    // this text becomes the onError message when nothing is cached.
                    error = "HTTP " + code;
                    if (code == HttpURLConnection.HTTP_OK) {
                        reply = CampaignActions.read(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    error = e.toString();
                }
                final String text = reply;
                final String message = error;
                final int responseCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(text, responseCode, message, requestType);
                    }
                });
            }
        }).start();
    }

    private void deliver(String reply, int code, String error, int requestType) {
        if (reply != null) {
            callback.onSuccess(reply, code, false);
            return;
        }
        String cached = new ResponseCache(context).getCachedResponse();
        // A cached value of NA, in any letter case, counts as no cache, so onError gets the
        // network error together with the requestType.
        if (!cached.equalsIgnoreCase("NA")) {
            callback.onSuccess(cached, code, true);
        } else {
            callback.onError(error, requestType);
        }
    }
}
