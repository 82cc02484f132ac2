/*
 * Two outcomes of a request: a response with its code and cache flag, or an error.
 */
package com.drabeno.superphonecleaner.store;

public interface ResultCallback {
    void onSuccess(Object response, int responseCode, boolean isfromCache);

    void onError(String errorCode, int requestCode);
}
