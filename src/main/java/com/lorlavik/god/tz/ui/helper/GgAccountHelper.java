/*
 * Performs the third-party Google account login against the server and reports the outcome through
 * a TzZhCallBack. otherLogin turns the Google sign-in JSON into a request body and sends it with
 * HttpUtility. On an OK state code it stores the returned account in TzParams, shared preferences
 * and the local database, then hands username, sid and uid to the callback. Every failure path
 * ends in onLoginFail, some after a toast: a non-OK state code, a request failure or a JSON error.
 * The helper keeps no per-login state and is used as a lazily created singleton.
 */
package com.lorlavik.god.tz.ui.helper;

import android.app.Activity;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.callback.TzZhCallBack;
import com.lorlavik.god.tz.db.TzDbUtils;
import com.lorlavik.god.tz.event.EventKey;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GgAccountHelper {
    private static final String TAG = "GgAccountHelper";

    private static GgAccountHelper gHelper;
    private static final Object OBJECT = new Object();

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from creating two.
     */
    public static GgAccountHelper getInstance() {
        if (gHelper == null) {
            synchronized (OBJECT) {
                if (gHelper == null) {
                    gHelper = new GgAccountHelper();
                }
            }
        }
        return gHelper;
    }


    /**
     * strJson must hold openId and email keys, or getDataJson returns an empty string and that is
     * what gets sent. Fires eventKey64 before the request and eventKey65 only on an OK state code.
     */
    public void otherLogin(final Activity mTzActivity, String strJson, final TzZhCallBack zhCallBack) {
        TzSdk.getInstance().customEvent(EventKey.eventKey64);
        HttpUtility.getInstance().getResult("otherLogin", getDataJson(strJson), TzApi.TZ_THIRD_LOGIN, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The response carries the password and session id, so it is not logged
                    TzLog.e("otherLogin", "onSuccess");
                    JSONObject resultJson = new JSONObject(data);
                    // getString throws if stateCode or message is missing, which lands in the
                    // JSONException handler and fails the login without a toast.
                    String stateCode = resultJson.getString("stateCode");
                    String stateMessage = resultJson.getString("message");
                    if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)) {
                        TzSdk.getInstance().customEvent(EventKey.eventKey65);
                        JSONObject mJson = new JSONObject(data).getJSONObject("data");
                        String loginDays = mJson.optString("login_days");
                        TzSdk.getInstance().eventUserLogin(loginDays);

                        // These static TzParams fields hold the logged-in account; optString sets
                        // them to an empty string, not null, when a key is absent.
                        TzParams.userName = mJson.optString("user_name");
                        TzParams.userPwd = mJson.optString("password");
                        TzParams.userUid = mJson.optString("uid");
                        TzSpUtils.saveAccount(mTzActivity, TzParams.userName, TzParams.userPwd, TzParams.userName);//保存账号
                        TzDbUtils.getInstance().insertData(mTzActivity, TzParams.userName, TzParams.userPwd);//保存到数据库
                        // optInt defaults to 0, so only an explicit isnew of 1 counts as a new
                        // registration and triggers userRegister with Google.
                        int isNew = mJson.optInt("isnew", 0);
                        try {
                            // optInt returns 0 for absent or non-numeric values, so each flag is
                            // true only for a value of 1; for example isBindGoogle 1 gives "1" and
                            // IS_BIND_GOOGLE true, while a missing key gives "0" and false.
                            String isBindMail = String.valueOf(mJson.optInt("isBindEmail"));
                            String isBindFb = String.valueOf(mJson.optInt("isBindFb"));
                            String isBindGoogle = String.valueOf(mJson.optInt("isBindGoogle"));
                            TzParams.IS_BIND_MAIL = !TzString.isEmpty(isBindMail) && isBindMail.equals("1");
                            TzParams.IS_BIND_FB = !TzString.isEmpty(isBindFb) && isBindFb.equals("1");
                            TzParams.IS_BIND_GOOGLE = !TzString.isEmpty(isBindGoogle) && isBindGoogle.equals("1");
                            TzParams.isGoogleLogin= true;
                            if (isNew == 1) {
                                TzSdk.getInstance().userRegister("Google");
                            }
                            GgAccountHelper.this.showLoginSuccessView(zhCallBack, mJson.optString("user_name"), mJson.optString("sid"), TzParams.userUid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            zhCallBack.onLoginFail();
                        }
                    } else {
                        if (!TzString.isEmpty(stateMessage)) {
                            TzToast.toast(mTzActivity, stateMessage);
                        } else {
                            TzToast.toast(mTzActivity, mTzActivity.getString(R.string.tz_login_google_fail));
                        }
                        zhCallBack.onLoginFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    zhCallBack.onLoginFail();
                }
            }


            @Override
            public void onFail(String message) {
                try {
                    TzLog.e(TAG, "otherLogin:" + message);
                    TzToast.toast(mTzActivity, mTzActivity.getString(R.string.tz_login_google_fail));
                    zhCallBack.onLoginFail();
                } catch (Exception e) {
                    e.printStackTrace();
                    zhCallBack.onLoginFail();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Packs the three values into a JSON string with keys username, sid and uid; a JSONException
     * here turns the login into a failure.
     */
    private void showLoginSuccessView(TzZhCallBack mTzZhCallBack, String userName, String sid, String uid) {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("username", userName);
            mJson.put("sid", sid);
            mJson.put("uid", uid);
            mTzZhCallBack.onLoginSuccess(mJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mTzZhCallBack.onLoginFail();
        }
    }

    /**
     * Builds the request body from channel, udid from TzParams.AndroidId, platform 6, and openId
     * and email when each is non-empty. getString throws when either key is missing or strJson is
     * not JSON, so the method then returns an empty string rather than a partial body.
     */
    private String getDataJson(String strJson) {
        JSONObject mJson = new JSONObject();
        try {
            JSONObject googleJson = new JSONObject(strJson);
            String openId = googleJson.getString("openId");
            String email = googleJson.getString("email");
            TzLog.e(TAG, "getDataJson:" + email + "_" + openId);
            mJson.put("channel", TzParams.AppChannel);
            mJson.put("udid", TzParams.AndroidId);
            if (!TzString.isEmpty(openId)) {
                mJson.put("openId", openId);
            }
            if (!TzString.isEmpty(email)) {
                mJson.put("email", email);
            }
            mJson.put("platform", 6);
            return mJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
