/*
 * Shows either the privacy policy or the terms page, chosen by a boolean intent extra. onCreate
 * sets up the toolbar and starts a PolicyLoadTask with the key "privacy" or "terms". The task
 * calls fetchPage on a worker thread to download the page text. It then renders that text as HTML
 * into privacyText on the UI thread. The toolbar's up arrow closes the activity.
 */
package com.drabeno.superphonecleaner.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class PrivacyPolicy extends AppCompatActivity {

    private TextView privacyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);

        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolBar_privacy);
        toolbar.setTitleTextColor(Color.WHITE);
        privacyText = (TextView) findViewById(R.id.privacy);

        // The intent must carry extras, or getExtras() returns null. A missing "_is_privacy" key
        // reads as false, so the terms branch runs.
        if (getIntent().getExtras().getBoolean("_is_privacy")) {
            toolbar.setTitle("Privacy Policy");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            new PolicyLoadTask().execute("privacy");
        }

        // The two checks are exact opposites, so exactly one task is started per onCreate.
        if (!getIntent().getExtras().getBoolean("_is_privacy")) {
            toolbar.setTitle("Terms & Conditions");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            new PolicyLoadTask().execute("terms");
        }
    }

    /**
     * Blocking network read, so it must only be called off the main thread. The type is matched
     * case-insensitively to pick the page address. Each line is appended with "\n", so a non-empty
     * reply always ends in a newline. On a MalformedURLException or IOException it returns
     * whatever was read so far, which may be the empty string.
     */
    private String fetchPage(String type) {
        URL url = null;
        StringBuilder reply = new StringBuilder();
        try {
            if (type.equalsIgnoreCase("privacy")) {
                String URL_PRIVACY = "http://policy-host.example/railway/dashboard/apppages?webid=batteryoptimizer&pagename=Privacy-Policy";
                System.out.println("URL_PRIVACY " + URL_PRIVACY);
                url = new URL(URL_PRIVACY);
            } else if (type.equalsIgnoreCase("terms")) {
                String URL_TERMS = "http://policy-host.example/railway/dashboard/apppages?webid=batteryoptimizer&pagename=Terms";
                System.out.println("URL_TERMS " + URL_TERMS);
                url = new URL(URL_TERMS);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = br.readLine()) != null) {
                reply.append(line).append("\n");
            }
            br.close();

        } catch (MalformedURLException e) {
            System.out.println("Exception MalformedURL " + e);
        } catch (IOException e) {
            System.out.println("Exception IOException " + e);
        }
        return reply.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fetched string passes from doInBackground to onPostExecute. This keeps the network call
     * on a worker thread and the TextView update on the UI thread.
     */
    private class PolicyLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... param) {
            return fetchInBackground(param);

        }

        @Override
        protected void onPostExecute(String data) {
            showContent(data);
        }

        protected String fetchInBackground(String... param) {
            return fetchPage(param[0]);
        }

        /**
         * Html.fromHtml turns the markup into styled text; the one-argument overload is deprecated
         * on newer API levels, hence the suppression. Empty input leaves the view blank.
         */
        @SuppressWarnings("deprecation")
        protected void showContent(String htmlString) {
            super.onPostExecute(htmlString);
            privacyText.setText(Html.fromHtml(htmlString));
        }
    }
}
