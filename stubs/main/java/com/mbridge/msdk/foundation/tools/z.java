// Stand-in for the ad SDK's campaign tools that the banner loader calls.
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class z {
    /** Extra data sent with a unit's request; this stand-in keeps none. */
    public static String g(String unitId) {
        return "";
    }

    /** Whether the campaign is for an app, so its install state matters. */
    public static boolean b(CampaignEx campaign) {
        return !TextUtils.isEmpty(campaign.getPackageName());
    }

    /** Whether the app with this package name is installed. */
    public static boolean c(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Records a campaign left out of a unit's list, with the reason. */
    public static void a(String unitId, CampaignEx campaign, String reason) {
        Log.d("z", "unit " + unitId + " left out campaign of " + campaign.getPackageName() + ": " + reason);
    }
}
