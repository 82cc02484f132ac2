/*
 * Empties every entry of the given Picasso instance's in-memory image cache.
 */
package com.squareup.picasso;

/**
 * The project's own helper, placed in Picasso's package to reach its package-private memory cache.
 */
public class ClearCache {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
