/*
 * Holds program-wide settings and counters as public static fields with fixed starting values.
 * With no methods or accessors, any code reads and writes them directly, and a change made by one
 * caller is seen by every other caller in the same process. Nothing here guards concurrent
 * updates.
 */
package app.cyvabex;

public class AdConfig {

    public static String promptTextA ="";
    public static int counterB = 0  ;
    /**
     * Each flag field is a String set to "1", not a boolean, so checks on it must compare strings,
     * for example with equals("1").
     */
    public static String flagC="1";
    public static String textD="";
    public static int limitE= 3;
    public static int counterF = 0;
    public static String flagG="1";
    public static String textH="";
    public static int counterI= 0;
    public static int counterJ = 0;
    public static String flagK="1";
    public static String textL="";
    public static int limitM= 3;
    public static int counterN = 0;
    public static String textO="";
    public static int levelP= 1;
    public static int levelQ= 1;
    public static int counterR = 0;
    public static String adUnitId="ca-app-pub-0000000000000000/0000000000";
    public static int levelT= 1;
    public static int counterU = 0;
    public static String textV="";
    public static int maxAttempts= 4;
    public static String developerUrl="https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String ratePromptMessage="Please Rate app & provide your valuable feedback";
    public static String textZ="";
    public static String flagS="1";
    /**
     * This holds the String "1" rather than a number, so any numeric use must parse it first.
     */
    public static String slideIntervalMs="1";
    public static String flagU="1";
    public static int counterV = 0;
    public static String flagW="1";
    public static String textX="";
    public static int counterY = 0;
    public static String flagZ="1";
    public static int delaySeconds= 10;
    public static int timeoutSeconds= 10;
    public static String stateCode ="0";
    public static String appId="APP_ID_PLACEHOLDER";
    public static String iconUrl="http://media.example/img/201611120909200142605001478921960.png";
    public static String appStoreUrl="https://play.google.com/store/apps/details?id=com.example.app";
}
