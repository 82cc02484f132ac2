/*
 * Checks that the policy screen fetches and shows the privacy text or the terms text, chosen by
 * the boolean "_is_privacy" extra. Before each test, the JVM's HTTP proxy properties point at a
 * local PolicyServer, and they are cleared after. page() polls the main looper until the fetched
 * text reaches the TextView.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import policyhost.PolicyServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Before
    public void startPolicyServer() throws Exception {
        // Only the http.* properties are set, so only plain-HTTP requests are sent to the loopback
        // proxy on the port that PolicyServer.start returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PolicyServer.start()));
    }

    @After
    public void stopPolicyServer() {
        // The properties are cleared before the server stops, so later tests in the same JVM are
        // not proxied to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        PolicyServer.stop();
    }

    static String page(boolean privacy) throws InterruptedException {
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class,
                new Intent().putExtra("_is_privacy", privacy)).setup().get();
        TextView text = screen.findViewById(R.id.privacy);
        // Waits at most 200 rounds of 25 ms, about 5 s. Each round drains the main looper so a
        // posted text update can run. If no text arrives, the empty text is returned and becomes
        // the failing assertion's message.
        for (int i = 0; i < 200 && text.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.getText().toString();
    }

    @Test
    public void privacyAndTermsPagesAreFetchedAndShown() throws Exception {
        String privacy = page(true);
        assertTrue(privacy, privacy.contains("Privacy Policy"));
        assertTrue(privacy, privacy.contains("advertising identifier"));
        String terms = page(false);
        assertTrue(terms, terms.contains("Terms & Conditions"));
        assertTrue(terms, terms.contains("provided as it is"));
    }
}
