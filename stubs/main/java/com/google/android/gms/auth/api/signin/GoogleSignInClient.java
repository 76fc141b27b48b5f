// Stand-in for Play services' GoogleSignInClient: the sign-in screen is the host's, reached by
// ACTION_SIGN_IN; it answers with the picked account in the extras GoogleSignIn names.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.standin.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** The stand-in keeps no signed-in account between sign-ins, so this only completes. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
