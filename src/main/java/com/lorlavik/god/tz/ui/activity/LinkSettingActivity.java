/*
 * Lets the user link the current account to Facebook, Google or email and reports the outcome to
 * the SDK's account callback when the screen is left. A Facebook or Google tap is debounced, signs
 * the provider helper out, then signs in 500 ms later. Provider results come back through
 * onActivityResult to the helpers, which call this activity's callbacks. A provider success calls
 * startBindThird, which posts a JSON body to the bind endpoint. An accepted bind sets the matching
 * TzParams flag and posts a message to mHandler to redraw that button. onResume redraws all three
 * buttons from the shared TzParams flags.
 */
package com.lorlavik.god.tz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;
import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.event.EventKey;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.base.BaseActivity;
import com.lorlavik.god.tz.ui.facebook.FacebookHelper;
import com.lorlavik.god.tz.ui.facebook.FacebookResponse;
import com.lorlavik.god.tz.ui.facebook.FacebookUser;
import com.lorlavik.god.tz.ui.google.GoogleAuthResponse;
import com.lorlavik.god.tz.ui.google.GoogleSignInHelper;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.utils.DoubleClickSdkTool;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzToast;
import com.lorlavik.god.tz.widget.ImageTextButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both callback interfaces are implemented here because each helper is built with this activity as
 * its response target, so sign-in results arrive straight on these methods.
 */
public class LinkSettingActivity extends BaseActivity implements FacebookResponse, GoogleAuthResponse {
    ImageTextButton itBtnFacebook, itBtnGoogle, itBtnEmail;
    /**
     * Set only after the server accepts a Facebook or Google bind on this instance; with
     * TzParams.ISBINDEAILSUCCESS it decides whether close or back reports success or cancel.
     */
    private boolean isBindSuccess = false;
    /**
     * Both helpers are created lazily on the first tap and kept in fields so onActivityResult can
     * forward results to them.
     */
    FacebookHelper mFbHelper;
    GoogleSignInHelper mGgHelper;
    //防止连点
    long[] FB_TIME_ARRAY2 = new long[2];
    /**
     * Each button has its own two-slot array, kept by DoubleClickSdkTool between taps, so a fast
     * repeat tap on one button does not block the others.
     */
    long[] GG_TIME_ARRAY2 = new long[2];
    long[] EMAIL_TIME_ARRAY2 = new long[2];
    /**
     * Counts taps on the title; it goes back to 0 on the third tap.
     */
    private int clickNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_activity_account_link);
        initView();
    }

    private void initView() {

        // With an account callback set, success is reported if either this screen or the email
        // flow bound an account, otherwise cancel; with no callback the activity only finishes and
        // the email flag is left untouched.
        findViewById(R.id.rl_bind_account_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TzSdk.getInstance().accountCallBack != null) {
                    if (isBindSuccess || TzParams.ISBINDEAILSUCCESS) {
                        TzSdk.getInstance().customEvent(EventKey.eventKey56);
                        TzSdk.getInstance().accountCallBack.onBindSuccess();
                        finish();
                    } else {
                        TzSdk.getInstance().customEvent(EventKey.eventKey56);
                        TzSdk.getInstance().accountCallBack.onBindCancel();
                        finish();
                    }
                    // Cleared after reporting, so the next visit reports cancel unless the email
                    // flow succeeds again.
                    TzParams.ISBINDEAILSUCCESS = false;
                } else {
                    finish();
                }

            }
        });
        // Same logic as the close button; only the analytics event key differs.
        findViewById(R.id.rl_bind_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TzSdk.getInstance().accountCallBack != null) {
                    if (isBindSuccess || TzParams.ISBINDEAILSUCCESS) {
                        TzSdk.getInstance().customEvent(EventKey.eventKey57);
                        TzSdk.getInstance().accountCallBack.onBindSuccess();
                        finish();
                    } else {
                        TzSdk.getInstance().customEvent(EventKey.eventKey57);
                        TzSdk.getInstance().accountCallBack.onBindCancel();
                        finish();
                    }
                    TzParams.ISBINDEAILSUCCESS = false;
                } else {
                    finish();
                }

            }
        });

        itBtnFacebook = findViewById(R.id.it_facebook_bind);
        itBtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap that DoubleClickSdkTool flags as a repeat returns here before any
                    // event or sign-in.
                    if (DoubleClickSdkTool.isOnDoubleClickUi(FB_TIME_ARRAY2)) {
                        return;
                    }
                    TzSdk.getInstance().customEvent(EventKey.eventKey41);
                    if (mFbHelper == null) {
                        // The requested field list includes token_for_business, which
                        // onFbProfileReceived forwards into the bind request.
                        mFbHelper = new FacebookHelper(LinkSettingActivity.this, "id,name,email,token_for_business", LinkSettingActivity.this);
                    }
                    // Sign-out runs at once and sign-in is posted on mHandler 500 ms later, so
                    // each tap starts the sign-in from a signed-out helper.
                    mFbHelper.performSignOut();
                    mHandler.postDelayed(() -> {
                        TzSdk.getInstance().customEvent(EventKey.eventKey49);
                        mFbHelper.performSignIn(LinkSettingActivity.this);
                    }, 500);

                } catch (Exception e) {
                    // Any exception is only printed; the tap then has no further effect.
                    e.printStackTrace();
                }

            }
        });

        itBtnGoogle = findViewById(R.id.it_google_bind);
        itBtnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (DoubleClickSdkTool.isOnDoubleClickUi(GG_TIME_ARRAY2)) {
                        return;
                    }
                    TzSdk.getInstance().customEvent(EventKey.eventKey40);
                    if (mGgHelper == null) {
                        mGgHelper = new GoogleSignInHelper(LinkSettingActivity.this, LinkSettingActivity.this);
                    }
                    // Same sign-out, then delayed sign-in order as the Facebook button, using the
                    // Google helper.
                    mGgHelper.SignOut();
                    mHandler.postDelayed(() -> {
                        TzSdk.getInstance().customEvent(EventKey.eventKey43);
                        mGgHelper.SignIn(LinkSettingActivity.this);
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        itBtnEmail = findViewById(R.id.it_email_bind);
        itBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (DoubleClickSdkTool.isOnDoubleClickUi(EMAIL_TIME_ARRAY2)) {
                        return;
                    }
                    TzSdk.getInstance().customEvent(EventKey.eventKey42);
                    // The email flow reaches this screen only through TzParams.ISBINDEAILSUCCESS,
                    // read on close or back, and TzParams.IS_BIND_MAIL, read in onResume.
                    startActivity(new Intent(LinkSettingActivity.this, LinkEmailActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the title three times turns on debug logging
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum++;
                if (clickNum == 3) {
                    // LogDebug is a shared static and is not reset here; clickNum has no time
                    // limit, so any three title taps turn logging on.
                    TzParams.LogDebug = true;
                    clickNum = 0;
                }
            }
        });
        // Logged once per onCreate, as the screen opens.
        TzSdk.getInstance().customEvent(EventKey.eventKey39);
    }


    /**
     * The three bind*BtnState methods only send a message, so the button redraw runs on mHandler's
     * thread, the one that constructed the activity.
     */
    public void bindEmailBtnState() {
        mHandler.sendEmptyMessage(3);
    }

    public void bindGoogleBtnState() {
        mHandler.sendEmptyMessage(2);
    }

    public void bindFbBtnState() {

        mHandler.sendEmptyMessage(1);
    }

    /**
     * Message code 1 is Facebook, 2 Google, 3 email; each case reads its TzParams flag when the
     * message is handled, not when it is sent.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                itBtnFacebook.setBindStateShow(TzParams.IS_BIND_FB, "facebook", itBtnFacebook);
            } else if (msg.what == 2) {
                itBtnGoogle.setBindStateShow(TzParams.IS_BIND_GOOGLE, "google", itBtnGoogle);
            } else if (msg.what == 3) {
                itBtnEmail.setBindStateShow(TzParams.IS_BIND_MAIL, "email", itBtnEmail);
            }
        }
    };


    @Override
    public void onFbSignInFail(int errorCode, String errorMsg) {
        try {
            TzLog.e(TAG, "onFbSignInFail:" + errorCode + "_" + errorMsg);
            TzSdk.getInstance().customEvent(EventKey.eventKey51);
            // The numeric errorCode is appended straight after the failure text, with no
            // separator.
            showToast(getResources().getString(R.string.tz_login_facebook_fail) + errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFbSignInSuccess() {
        TzLog.e(TAG, "onFbSignInSuccess");
    }

    @Override
    public void onFbProfileReceived(FacebookUser facebookUser) {
        try {
            TzLog.e(TAG, "onFbProfileReceived");
            TzSdk.getInstance().customEvent(EventKey.eventKey50);
            // Facebook binds use platform "3", with the Facebook id as openId and
            // token_for_business passed through.
            startBindThird("3", facebookUser.name, facebookUser.email, facebookUser.facebookID, facebookUser.token_for_business);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFBSignOut() {
        TzLog.e(TAG, "onFBSignOut");
    }

    @Override
    public void onGoogleAuthSignIn(FirebaseUser user, String id, String token) {
        try {
            TzLog.e(TAG, "onGoogleAuthSignIn");
            TzSdk.getInstance().customEvent(EventKey.eventKey44);
            // Google binds use platform "6" with an empty token_for_business, so getDataJson
            // leaves that key out; the token argument is not sent.
            startBindThird("6", user.getDisplayName(), user.getEmail(), id, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoogleAuthSignInFailed(int errorCode, String errorMsg) {
        try {
            TzLog.e(TAG, "onGoogleAuthSignInFailed:" + errorCode + "_" + errorMsg);
            TzSdk.getInstance().customEvent(EventKey.eventKey45);
            TzToast.toast(this, getString(R.string.tz_login_google_fail) + ":" + errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoogleAuthSignOut(boolean isSignedOut) {
        TzLog.e(TAG, "onGoogleAuthSignOut");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFbHelper != null) {
            TzLog.e(TAG,"mFbHelper_onActivityResult");
            // Results go to every helper that exists; no requestCode filtering happens here.
            mFbHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (mGgHelper != null) {
            TzLog.e(TAG,"mGgHelper_onActivityResult");
            mGgHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 绑定第三方账号
     */
    public void startBindThird(String platform, String nickName, String email, String openId, String token_for_business) {
        TzSdk.getInstance().customEvent(EventKey.eventKey46);
        // "BindThird" names the request; the body comes from getDataJson and the endpoint is
        // TzApi.TZ_BIND_THIRD.
        HttpUtility.getInstance().getResult("BindThird", getDataJson(platform, nickName, email, openId, token_for_business), TzApi.TZ_BIND_THIRD, new HttpCallBack() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject responseObject = new JSONObject(result);
                    // getString throws JSONException when stateCode or message is missing, which
                    // skips to the catch below with no toast.
                    String stateCode = responseObject.getString("stateCode");
                    String message = responseObject.getString("message");
                    // Only a stateCode equal to TzApi.HttpOk counts as success; otherwise the
                    // server's message is shown, or the generic bind-failure text when that
                    // message is empty.
                    if (TzString.isEmpty(stateCode) || !stateCode.equals(TzApi.HttpOk)) {
                        if (!TzString.isEmpty(message)) {
                            showToast(message);
                        } else {
                            showToast(getString(R.string.tz_bind_fail));
                        }
                    } else {
                        TzSdk.getInstance().customEvent(EventKey.eventKey47);
                        try {
                            // Only platforms "3" and "6" set a TzParams flag and redraw a button;
                            // isBindSuccess is set for any accepted platform.
                            if ("3".equals(platform)) {
                                TzParams.IS_BIND_FB = true;
                                bindFbBtnState();
                            }
                            if ("6".equals(platform)) {
                                TzParams.IS_BIND_GOOGLE = true;
                                bindGoogleBtnState();
                            }
                            isBindSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                try {
                    TzLog.e(TAG, "startBindThird:" + error);
                    TzSdk.getInstance().customEvent(EventKey.eventKey48);
                    // HttpUtility hands a refusal here with the server's message.
                    showToast(TzString.isEmpty(error) ? getString(R.string.tz_bind_fail) : error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the bind body: channel, udid, username and platform are always added, and openId,
     * nickname, email and token_for_business only when non-empty; for example, Google with name
     * "A", empty email and id "x" yields channel, udid, openId "x", nickname "A", username and
     * platform "6".
     */
    private String getDataJson(String platform, String nickName, String email, String openId, String token_for_business) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The log line holds every field, including email and token_for_business.
            TzLog.e(TAG,"getDataJson:"+platform+"_"+nickName+"_"+email+"_"+openId+"_"+token_for_business);
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            if (!TzString.isEmpty(openId))
                jsonObject.put("openId", openId);
            if (!TzString.isEmpty(nickName))
                jsonObject.put("nickname", nickName);
            if (!TzString.isEmpty(email))
                jsonObject.put("email", email);
            if (!TzString.isEmpty(token_for_business))
                jsonObject.put("token_for_business", token_for_business);
            jsonObject.put("username", TzParams.userName);
            jsonObject.put("platform", platform);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the JSON throws; startBindThird still sends this empty string
        // as the body.
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from LinkEmailActivity, so an email bind made there shows on its
        // button here.
        try {
            //Google
            bindGoogleBtnState();
            //Fb
            bindFbBtnState();
            bindEmailBtnState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
