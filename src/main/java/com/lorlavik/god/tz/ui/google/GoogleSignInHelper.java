/*
 * Drives Google sign-in and turns it into a Firebase login. SignIn launches the account picker,
 * the host Activity must pass its onActivityResult here, and the chosen account's ID token is
 * exchanged for a Firebase credential. Results go to the GoogleAuthResponse listener: success with
 * the Firebase user, failure with a numeric code and message. The context given to the constructor
 * must be an Activity, since SignOut and the Firebase step cast it to one.
 */
package com.lorlavik.god.tz.ui.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.safedk.android.utils.Logger;
import com.lorlavik.god.tz.param.TzParams;

public class GoogleSignInHelper {

    private static final String TAG = "GoogleLoginHelper";
    private final GoogleSignInClient mGoogleSignInClient;
    private final FirebaseAuth mAuth;
    private final GoogleAuthResponse mListener;
    private final Context mContext;
    private static final int RC_SIGN_IN = 100;


    /**
     * Builds a sign-in client that requests an ID token for TzParams.GOOGLE_CLIENT_ID plus the
     * email; without the ID token the Firebase step has no credential to build.
     */
    public GoogleSignInHelper(Context context, GoogleAuthResponse mListener) {
        this.mContext = context;
        this.mListener = mListener;

        mGoogleSignInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(TzParams.GOOGLE_CLIENT_ID)
                .requestEmail()
                .build());
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Starts the picker with request code 100 (RC_SIGN_IN); the result only comes back if the
     * caller's Activity forwards onActivityResult to this helper.
     */
    public void SignIn(Activity mActivity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, signInIntent, RC_SIGN_IN);
    }


    /**
     * Signs out of Firebase first, then of the Google client; the completion result is ignored.
     */
    public void SignOut() {
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener((Activity) mContext,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    /**
     * Ignores any request code other than 100. getResult throws ApiException when the picker was
     * cancelled or failed, and its status code reaches the listener unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                FireBaseAuthWithGoogle(account);
            } catch (ApiException e) {
                mListener.onGoogleAuthSignInFailed(e.getStatusCode(), e.getMessage());
            }
        }
    }


    /**
     * Error codes come from the path taken: 99 when Firebase rejects the credential, with its
     * message; 100 when reading that exception itself throws, for example if it is null; 101 when
     * building the credential or registering the listener throws synchronously.
     */
    private void FireBaseAuthWithGoogle(final GoogleSignInAccount acct) {
        try {
            Log.d(TAG, "FireBaseAuthWithGoogle:" + acct.getId());
            final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {

                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                // Reads the now signed-in user from FirebaseAuth and passes it
                                // with the Google account id and ID token.
                                FirebaseUser user = mAuth.getCurrentUser();
                                mListener.onGoogleAuthSignIn(user, acct.getId(), acct.getIdToken());
                            } else {
                                try {
                                    mListener.onGoogleAuthSignInFailed(99, task.getException().getMessage());
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    mListener.onGoogleAuthSignInFailed(100, "sign In failure");
                                }
                            }
                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();
            mListener.onGoogleAuthSignInFailed(101, "sign In failure");
        }
    }

    /**
     * Launches the intent unless it is null, in which case nothing starts and no result ever
     * returns.
     */
    static public void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null)return;
        activity.startActivityForResult(intent, requestCode);
    }
}
