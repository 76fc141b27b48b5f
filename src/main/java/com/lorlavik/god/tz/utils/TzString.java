/*
 * Offers string helpers where empty means null or zero length, so whitespace-only text counts as
 * filled, and isAllNotEmpty returns true when given no values.
 */
package com.lorlavik.god.tz.utils;

import android.content.Context;

public class TzString {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isAllNotEmpty(String... values) {
        for (String s : values) {
            if (isEmpty(s)) return false;
        }
        return true;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
