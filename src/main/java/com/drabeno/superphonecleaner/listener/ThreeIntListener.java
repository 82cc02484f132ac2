package com.drabeno.superphonecleaner.listener;

public interface ThreeIntListener {

    /**
     * Receives total, used and free together in a single call.
     */
    void onValues(int total,int used,int free);

}
