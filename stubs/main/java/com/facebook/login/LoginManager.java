// Stand-in for the Facebook SDK's LoginManager. logIn starts the Facebook login screen (the
// host's, ACTION_LOGIN) for a result; that result carries the player the Facebook app signed in,
// in the EXTRA_* extras, or EXTRA_ERROR, or is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String EXTRA_PERMISSIONS = "facebook_permissions";
    public static final String EXTRA_USER_ID = "facebook_user_id";
    public static final String EXTRA_NAME = "facebook_user_name";
    public static final String EXTRA_EMAIL = "facebook_user_email";
    public static final String EXTRA_TOKEN_FOR_BUSINESS = "facebook_token_for_business";
    public static final String EXTRA_ERROR = "facebook_error";
    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The stand-in keeps no login on the device, so there is nothing to clear. */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Unlike the SDK, the result is read only from these extras. An error wins over any result
        // code, a non-OK code without an error cancels, and an OK result with no user id is an
        // error. The permissions asked for are not carried into the token.
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (userId == null) {
                callback.onError(new FacebookException("The login result names no user"));
            } else {
                try {
                    JSONObject profile = new JSONObject().put("id", userId)
                            .put("name", data.getStringExtra(EXTRA_NAME))
                            .put("email", data.getStringExtra(EXTRA_EMAIL))
                            .put("token_for_business", data.getStringExtra(EXTRA_TOKEN_FOR_BUSINESS));
                    callback.onSuccess(new LoginResult(new AccessToken(profile)));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
        });
    }
}
