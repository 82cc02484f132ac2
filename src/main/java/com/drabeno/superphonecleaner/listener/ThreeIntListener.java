package com.drabeno.superphonecleaner.listener;

public interface ThreeIntListener {

    /**
     * Receives hours, minutes and total minutes together in a single call.
     */
    void onValues(int hours,int minutes,int totalMinutes);

}
