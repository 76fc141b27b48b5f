package com.lorlavik.god.tz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class TzBitmapUtil {

    /**
     * Decodes base64 image data; null when it is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            TzLog.e("TzBitmapUtil", "bad image data: " + e);
            return null;
        }
    }
}
