/*
 * decrypt only Base64-decodes with the DEFAULT flags and returns the raw bytes; turning them into
 * text is left to the caller.
 */
package app.crypto;

import android.util.Base64;

/**
 * Decodes the "data" field of the campaign server's reply (and of its cached copy and the bundled
 * store.txt): Base64 of the UTF-8 JSON. A value that is not Base64 throws IllegalArgumentException.
 */
public class Decryptor {

    public byte[] decrypt(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
