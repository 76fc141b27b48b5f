// Stand-in for the ad SDK's text tool: a(text) gives the text, or "" for null.
package com.mbridge.msdk.foundation.tools;

public class ae {
    public static String a(String text) {
        return text == null ? "" : text;
    }
}
