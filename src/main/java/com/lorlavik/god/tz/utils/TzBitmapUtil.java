package com.lorlavik.god.tz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class TzBitmapUtil {

    /**
     * Decodes base64 image data (a "data:image/...;base64," prefix is allowed); null when it is
     * not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            TzLog.e("TzBitmapUtil", "bad image data: " + e);
            return null;
        }
    }
}
