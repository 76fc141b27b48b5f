/*
 * Callback contract through which Google sign-in success, failure with a code and message, and
 * sign-out are reported.
 */
package com.lorlavik.god.tz.ui.google;

import com.google.firebase.auth.FirebaseUser;

public interface GoogleAuthResponse {
    void onGoogleAuthSignIn(FirebaseUser user, String id, String idToken);

    void onGoogleAuthSignInFailed(int errorCode, String errorMsg);

    void onGoogleAuthSignOut(boolean isSignOut);
}
