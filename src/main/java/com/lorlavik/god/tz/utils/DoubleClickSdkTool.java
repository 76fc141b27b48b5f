package com.lorlavik.god.tz.utils;

import android.os.SystemClock;

/**
 * Refuses a tap that comes within INTERVAL of the one before.
 */
public class DoubleClickSdkTool {

    private static final long INTERVAL = 1000L;
    private static long lastClickTime;

    /**
     * One time shared by every caller; a refused tap does not move it.
     */
    public static synchronized boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) return true;
        lastClickTime = now;
        return false;
    }

    /**
     * times is the caller's two-slot array per button: [previous tap, this tap].
     */
    public static boolean isOnDoubleClickUi(long[] times) {
        times[0] = times[1];
        times[1] = SystemClock.uptimeMillis();
        return times[0] != 0 && times[1] - times[0] < INTERVAL;
    }
}
