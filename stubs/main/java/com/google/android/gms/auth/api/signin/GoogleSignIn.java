// Stand-in for Play services' GoogleSignIn. The sign-in screen's result intent carries the picked
// account in the EXTRA_* extras. The id token, when the screen gives none, is made here as the JSON
// text {"sub": id, "email": email, "name": display name}; the FirebaseAuth stand-in reads it back.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignIn {
    public static final String EXTRA_ID = "google_account_id";
    public static final String EXTRA_EMAIL = "google_account_email";
    public static final String EXTRA_DISPLAY_NAME = "google_account_display_name";
    public static final String EXTRA_ID_TOKEN = "google_account_id_token";
    /** Status of a sign-in the player left without picking an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            try {
                idToken = new JSONObject().put("sub", id)
                        .put("email", data.getStringExtra(EXTRA_EMAIL))
                        .put("name", data.getStringExtra(EXTRA_DISPLAY_NAME)).toString();
            } catch (JSONException e) {
                return Task.forException(e);
            }
        }
        return Task.forResult(new GoogleSignInAccount(id, idToken));
    }
}
