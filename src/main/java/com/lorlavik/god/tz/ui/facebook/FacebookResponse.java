/*
 * Receives FacebookHelper's outcomes: sign-in success comes before the profile, and failure codes
 * run from 1 to 3.
 */
package com.lorlavik.god.tz.ui.facebook;

public interface FacebookResponse {
    void onFbSignInFail(int errorCode, String errorMsg);

    void onFbSignInSuccess();

    void onFbProfileReceived(FacebookUser facebookUser);

    void onFBSignOut();
}
