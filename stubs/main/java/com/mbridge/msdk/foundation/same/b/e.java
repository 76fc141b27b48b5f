// Stand-in for the ad SDK's storage folders: b(folder) gives the folder's path, made if missing.
package com.mbridge.msdk.foundation.same.b;

import java.io.File;
import java.util.Locale;

public class e {
    /** Under java.io.tmpdir, which Android sets to the app's cache folder. */
    public static String b(c folder) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "mbridge/" + folder.name().toLowerCase(Locale.US));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
