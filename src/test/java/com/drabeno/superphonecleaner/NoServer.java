/*
 * A JUnit rule that, around each test, points Java's plain-HTTP proxy at a closed local port so
 * outgoing requests fail fast, then clears both properties.
 */
package com.drabeno.superphonecleaner;

import org.junit.rules.ExternalResource;

/** The ad and campaign servers can't be had in a test: a closed local port refuses their requests at once. */
public class NoServer extends ExternalResource {
    @Override
    protected void before() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
