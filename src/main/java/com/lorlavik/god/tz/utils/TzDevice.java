package com.lorlavik.god.tz.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class TzDevice {

    /**
     * ANDROID_ID, or a random id made once and kept when the device gives none.
     */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TzString.isEmpty(id)) return id;
        id = (String) TzSpUtils.get(context, "udid", "");
        if (TzString.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            TzSpUtils.put(context, "udid", id);
        }
        return id;
    }
}
