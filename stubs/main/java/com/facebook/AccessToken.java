// Stand-in for the Facebook SDK's AccessToken: it carries the profile of the player it was issued
// for, which the GraphRequest stand-in answers "me" requests from.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
