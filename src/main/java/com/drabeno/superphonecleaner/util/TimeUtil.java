/*
 * Hour-to-millisecond conversion, done in long so large counts don't wrap.
 */
package com.drabeno.superphonecleaner.util;

public class TimeUtil {

    /** Hours to milliseconds: 20 gives 72000000. */
    public static long toMillis(int hours) {
        return hours * 60L * 60L * 1000L;
    }
}
