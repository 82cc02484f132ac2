package com.drabeno.superphonecleaner.listener;

/**
 * Receives a result as two strings, packageName and action, in one call.
 */
public interface TwoStringListener {

    void onResult(String packageName, String action);

}
