/*
 * Shows a message as a short toast on the given context.
 */
package com.lorlavik.god.tz.utils;

import android.content.Context;
import android.widget.Toast;

public class TzToast {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
