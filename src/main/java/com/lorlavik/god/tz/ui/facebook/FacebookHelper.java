/*
 * The constructor initialises the SDK if needed and registers one login callback. performSignIn
 * starts the read-permission login. Results arrive only after the host forwards onActivityResult
 * into mCallbackManager. A successful login reports onFbSignInSuccess first, then sends an async
 * Graph "me" request. Its reply comes later, as onFbProfileReceived or as a failure with
 * ERROR_PROFILE.
 */
package com.lorlavik.god.tz.ui.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login: signs in, then asks the Graph "me" request for the given fields and answers
 * through FacebookResponse. The hosting activity hands its onActivityResult here.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    /** onFbSignInFail codes: the player cancelled, the login failed, the profile did not come. */
    private static final int ERROR_CANCEL = 1;
    private static final int ERROR_LOGIN = 2;
    private static final int ERROR_PROFILE = 3;

    /**
     * A comma-separated Graph field list, sent as the "fields" parameter. A FacebookUser field is
     * filled only if it was asked for here.
     */
    private final String mFields;
    private final FacebookResponse mListener;
    private final CallbackManager mCallbackManager;

    public FacebookHelper(Activity activity, String fields, FacebookResponse response) {
        mFields = fields;
        mListener = response;
        // Only the first helper in a process initialises the SDK; later ones skip this.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        mCallbackManager = CallbackManager.Factory.create();
        // The callback is bound to this helper's own mCallbackManager, so login results reach it
        // only through this helper's onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success is reported before the profile request. A listener can therefore get
                // onFbSignInSuccess and then onFbSignInFail with code 3.
                mListener.onFbSignInSuccess();
                requestProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                mListener.onFbSignInFail(ERROR_CANCEL, "User cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                mListener.onFbSignInFail(ERROR_LOGIN, error.getMessage());
            }
        });
    }

    public void performSignIn(Activity activity) {
        // The login asks for public_profile and email; email stays empty in the profile unless
        // mFields also asks for it.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void performSignOut() {
        LoginManager.getInstance().logOut();
        // The listener is told right after the SDK's logOut, in the same call.
        mListener.onFBSignOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult, or none of the three
        // login outcomes ever fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void requestProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            // object is null when the Graph call failed. The error in response is not read; the
            // failure is reported only as ERROR_PROFILE.
            if (object == null) {
                mListener.onFbSignInFail(ERROR_PROFILE, "No profile");
                return;
            }
            Log.d(TAG, "me: " + object.optString("id"));
            FacebookUser user = new FacebookUser();
            user.facebookID = object.optString("id");
            user.name = object.optString("name");
            user.email = object.optString("email");
            // optString gives "" for any field missing from the reply, so these fields are never
            // null.
            user.token_for_business = object.optString("token_for_business");
            mListener.onFbProfileReceived(user);
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", mFields);
        request.setParameters(parameters);
        // The request is async, so the profile callback runs after requestProfile has returned.
        request.executeAsync();
    }
}
