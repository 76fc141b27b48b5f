// Stand-in for AppsFlyer's AppsFlyerLib: events are written to the log (tag "AppsFlyer").
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener and context are ignored, so no conversion or attribution callback ever comes.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start: devKey=" + devKey + " app=" + context.getPackageName());
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /**
     * Only logged; nothing is sent.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent: " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }
}
