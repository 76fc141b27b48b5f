/*
 * Static helpers over the package manager, the locale and view intents. The three openers all go
 * through openUrl. openUrl builds a VIEW intent that starts a new task. When a package is given,
 * it tries a copy pinned to that package first, then falls back to the general intent. If nothing
 * can handle the link, it logs and shows a toast. The package lookups return 0 or null when the
 * own package cannot be found.
 */
package com.lorlavik.god.tz.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lorlavik.god.tz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TzAppTool {

    private static final String TAG = "TzAppTool";

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code includes the high bits; earlier releases give the int
            // versionCode, widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The application meta-data value as text, or null when it is absent.
     */
    public static String getMataDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // metaData is null when the manifest declares none. A value of any type comes back
            // through toString, so an integer 5 becomes "5".
            Object value = data == null ? null : data.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The current local time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTrueTimeNow() {
        // A new formatter on each call, so threads share no formatter. Locale.US keeps ASCII
        // digits, and the time is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The device's language code, e.g. "en".
     */
    public static String getLanguage(Context context) {
        // Reads the configuration's primary locale.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static void openSuperBrowser(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * Opens the link in the Messenger app when it is installed, else in the browser.
     */
    public static void openMessenger(Context context, String url) {
        openUrl(context, url, "com.facebook.orca");
    }

    /**
     * Opens the store page: the url the version check returned, or the page of a package name.
     */
    public static void launchAppDetail(Context context, String urlOrPkg) {
        String url = urlOrPkg.contains(":") ? urlOrPkg : "market://details?id=" + urlOrPkg;
        openUrl(context, url, null);
    }

    private static void openUrl(Context context, String url, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (pkg != null) {
                try {
                    // The copy is pinned to the package, so the original intent stays unpinned for
                    // the fallback.
                    context.startActivity(new Intent(intent).setPackage(pkg));
                    return;
                } catch (ActivityNotFoundException e) {
                    // The app is missing, so control falls through to the general intent below.
                    TzLog.d(TAG, pkg + " not installed");
                }
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TzLog.e(TAG, "no activity for " + url);
            // Reached when no app at all can view the url.
            TzToast.toast(context, context.getString(R.string.tz_open_browser_fail));
        }
    }
}
