/*
 * Wraps android.util.Log, passing each message through String.valueOf so that a null message is
 * logged as the text "null" and never reaches Log as null.
 */
package com.lorlavik.god.tz.utils;

import android.util.Log;

import com.lorlavik.god.tz.param.TzParams;

/**
 * Logs only while TzParams.LogDebug is on.
 */
public class TzLog {

    public static void d(String tag, String msg) {
        if (TzParams.LogDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (TzParams.LogDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (TzParams.LogDebug) Log.w(tag, String.valueOf(msg));
    }
}
