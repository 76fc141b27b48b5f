/*
 * Plain holder of a Google account's ids, names, email and photo Uri, with no behavior.
 */
package com.lorlavik.god.tz.ui.google;

import android.net.Uri;

public class GoogleAuthUser {
    public String id;
    public String idToken;
    public String name;
    public String familyName;
    public String email;
    public Uri photoUrl;
}
