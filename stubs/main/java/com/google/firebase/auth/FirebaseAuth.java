// Stand-in for Firebase Auth: a Google credential signs in the account its id token names. The id
// token is the Google sign-in stand-in's JSON text {"sub", "email", "name"}; the user's uid is "sub".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            JSONObject token = new JSONObject(String.valueOf(credential.idToken));
            currentUser = new FirebaseUser(token.getString("sub"), token.optString("name", null),
                    token.optString("email", null));
            return Task.forResult(new AuthResult() {
            });
        } catch (JSONException e) {
            return Task.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
