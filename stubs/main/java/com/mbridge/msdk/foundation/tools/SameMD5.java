// Stand-in for the ad SDK's MD5 tool: the lower-case hex MD5 of a text, "" when it can't be made.
package com.mbridge.msdk.foundation.tools;

import java.security.MessageDigest;

public class SameMD5 {
    public static String getMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
