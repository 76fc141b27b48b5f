/*
 * Holds process-wide settings and session state as public static fields that any code can read or
 * change, with no synchronization or validation.
 */
package com.lorlavik.god.tz.param;

public class TzParams {

    public static boolean ISBINDEAILSUCCESS = false;
    public static boolean isFacebookLogin = false;
    public static boolean isGoogleLogin = false;
    public static String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    public static String MessengerUrl = "";
    public static String WorkUrl = "";
    public static boolean changeUser = false;

    /**
     * Left unset, these flags default to false.
     */
    public static boolean IS_BIND_MAIL;
    public static boolean IS_BIND_FB;
    public static boolean IS_BIND_GOOGLE;

    public static String phoneLanguage = "en";

    public static boolean LogDebug = true;
    public static boolean isCheckGoogleOrder = true;

    public static long VersionCode;
    public static boolean UpdateNow;

    public static String AppChannel;
    /**
     * Must be set before TzApi is first used, because TzApi copies it into its URL constants once,
     * at class initialization.
     */
    public static String AppId;

    public static String userUid;
    public static String userName;
    public static String userPwd;
    public static String AndroidId;

}
