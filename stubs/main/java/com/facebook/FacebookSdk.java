// Stand-in for the Facebook SDK's FacebookSdk initialisation.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile boolean initialized;

    /**
     * Only sets the flag and logs; reads no app id.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.i("FacebookSdk", "sdkInitialize: " + context.getPackageName());
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
