package com.drabeno.superphonecleaner.listener;

/**
 * Receives a result as two strings, batteryOrRam and label, in one call.
 */
public interface TwoStringListener {

    void onResult(String batteryOrRam, String label);

}
