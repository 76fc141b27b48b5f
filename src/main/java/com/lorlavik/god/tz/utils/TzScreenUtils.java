package com.lorlavik.god.tz.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class TzScreenUtils {

    /**
     * Gives the dialog content 90% of the screen's short side as its width, in either orientation.
     */
    public static void setUiParams2(Activity activity, LinearLayout.LayoutParams params, View view) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        params.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9f);
        view.setLayoutParams(params);
    }
}
