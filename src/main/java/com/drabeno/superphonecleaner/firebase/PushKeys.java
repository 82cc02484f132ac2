/*
 * Holds the extra names type1 to type8 that NotificationLauncher checks. The fields are public and
 * not final, so any code can reassign them.
 */
package com.drabeno.superphonecleaner.firebase;

public class PushKeys {

    public static String PUSH_TYPE8_KEY = "type8";

    public static String PUSH_TYPE1_KEY = "type1";

    public static String PUSH_TYPE2_KEY = "type2";

    public static String PUSH_TYPE3_KEY = "type3";

    public static String PUSH_TYPE4_KEY = "type4";

    public static String PUSH_TYPE5_KEY = "type5";

    public static String PUSH_TYPE6_KEY = "type6";

    public static String PUSH_TYPE7_KEY = "type7";

}
