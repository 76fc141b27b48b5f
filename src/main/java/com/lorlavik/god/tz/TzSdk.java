/*
 * Acts as the game-facing facade for account, payment, analytics, push and share features. A
 * lazily created singleton takes calls for init, login, pay, logout, exit, role upload, account
 * binding, links, push token and share, and the host forwards activity lifecycle events to it.
 * Shared state lives in static TzParams fields, in TzSpUtils preferences and in mTzActivity, which
 * most entry points overwrite and later async callbacks reuse. realInit must run first: it sets
 * AppId, channel, device id and the UpdateNow flag that realLogin checks. Requests go through
 * HttpUtility or HttpUpUtility callbacks, and customEvent reports each step to the analytics
 * trackers.
 */
package com.lorlavik.god.tz;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.utils.Logger;
import com.lorlavik.god.tz.callback.ShareCallback;
import com.lorlavik.god.tz.callback.TzAccountCallBack;
import com.lorlavik.god.tz.callback.TzCallBack;
import com.lorlavik.god.tz.callback.TzSdkInterface;
import com.lorlavik.god.tz.callback.TzZhCallBack;
import com.lorlavik.god.tz.db.TzDbUtils;
import com.lorlavik.god.tz.event.AppFlyEvent;
import com.lorlavik.god.tz.event.EventKey;
import com.lorlavik.god.tz.event.FbEvent;
import com.lorlavik.god.tz.event.FireBaseReport;
import com.lorlavik.god.tz.model.TzInitModel;
import com.lorlavik.god.tz.model.TzPayModel;
import com.lorlavik.god.tz.model.TzRoleModel;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.activity.LinkSettingActivity;
import com.lorlavik.god.tz.ui.activity.LoginActivity;
import com.lorlavik.god.tz.ui.activity.ServiceActivity;
import com.lorlavik.god.tz.ui.activity.TzPsyActivity;
import com.lorlavik.god.tz.ui.dialog.CommonDialog;
import com.lorlavik.god.tz.ui.dialog.UpDateTipDialog;
import com.lorlavik.god.tz.ui.helper.GgAccountHelper;
import com.lorlavik.god.tz.ui.helper.GoogleBuDanHelper;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUpUtility;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.ui.load.TzLoading;
import com.lorlavik.god.tz.ui.share.FaceBookShareUtils;
import com.lorlavik.god.tz.ui.share.IShareInfo;
import com.lorlavik.god.tz.ui.share.IShareListener;
import com.lorlavik.god.tz.utils.DoubleClickSdkTool;
import com.lorlavik.god.tz.utils.MD5;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzBitmapUtil;
import com.lorlavik.god.tz.utils.TzDevice;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzNetWork;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzToast;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton implementation of TzSdkInterface; obtain it through getInstance rather than
 * constructing it, so every caller shares the same stored callbacks and activity.
 */
public class TzSdk implements TzSdkInterface {
    /**
     * Lock used only by getInstance to guard the one-time creation of sTzSdk.
     */
    private static final Object OBJECT = new Object();
    /**
     * Stored so async HTTP handlers can report later: initCallback is set in realInit, and
     * loginCallback is replaced in realLogin only after the network check passes.
     */
    public TzCallBack initCallback, loginCallback;
    /**
     * Assigned by realAccountBind just before the link-setting screen starts; nothing in this
     * class reads it.
     */
    public TzAccountCallBack accountCallBack;
    private static TzSdk sTzSdk;
    /**
     * Most recent activity passed to an entry point; showLoginUi and the login handlers use it, so
     * a later call with another activity changes where the login screen opens.
     */
    private Activity mTzActivity;
    /**
     * Rebuilt on every logout that signs out of Google; it is not reused between calls.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created once in onCreate and fed results through onActivityResult; stays null if onCreate
     * never received an activity.
     */
    private CallbackManager callbackManager;
    /**
     * Replaced by each shareToFaceBook call so onActivityResult and onDestroy reach the latest
     * share session.
     */
    FaceBookShareUtils shareUtils;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two first callers from both creating one.
     */
    public static TzSdk getInstance() {
        if (sTzSdk == null) {
            synchronized (OBJECT) {
                if (sTzSdk == null) {
                    sTzSdk = new TzSdk();
                }
            }
        }
        return sTzSdk;
    }

    @Override
    public void realInit(Activity paramActivity, boolean LogDebug, String server_client_id, final TzInitModel esInitModel, TzCallBack paramInitCallBack) {
        // A null activity or model reports failure through paramInitCallBack with a fixed message,
        // so that callback itself must not be null.
        if (paramActivity != null && esInitModel != null) {
            mTzActivity = paramActivity;
            initCallback = paramInitCallBack;
            // Without a network the method shows a toast and reports onInitFail; no TzParams field
            // is changed on this path.
            if (TzNetWork.isNetWork(mTzActivity)) {
                try {
                    // Clearing changeUser means the first login after init takes the automatic
                    // path instead of forcing the login screen.
                    TzParams.changeUser = false;
                    TzParams.AppId = esInitModel.AppId;
                    TzParams.AppChannel = esInitModel.AppChannel;
                    TzParams.LogDebug = LogDebug;
                    // This device id is sent as "udid" (or "imeiCode" for role upload) in every
                    // request body this class builds.
                    TzParams.AndroidId = TzDevice.getUdid(mTzActivity);
                    // An empty server_client_id leaves the existing TzParams.GOOGLE_CLIENT_ID
                    // value in place.
                    if (!TzString.isEmpty(server_client_id)) {
                        TzParams.GOOGLE_CLIENT_ID = server_client_id;
                    }
                    // UpdateNow starts false and only realUpSdk's response can set it; realLogin
                    // refuses to log in while it is true.
                    TzParams.UpdateNow = false;
                    TzParams.VersionCode = TzAppTool.getAppVersionCode(mTzActivity);
                    // Both requests run asynchronously; the init result reaches the caller only
                    // from realUpSdk's handlers, while initActiveSdk affects analytics events and
                    // WorkUrl alone.
                    initActiveSdk();
                    realUpSdk(mTzActivity);
                    TzDbUtils.getInstance().createDb(paramActivity);
                    getFcmToken(mTzActivity);
                    TzLog.d("init", "AppId:" + TzParams.AppId + "\n" + "server_client_id:" + TzParams.GOOGLE_CLIENT_ID + "\n" + "phoneLanguage:" + TzParams.phoneLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only exceptions thrown synchronously in this block reach here; the request
                    // handlers report their own outcomes.
                    initCallback.onInitFail(e.getMessage());
                }
            } else {
                TzToast.toast(mTzActivity, mTzActivity.getResources().getString(R.string.tz_network_err));
                initCallback.onInitFail(mTzActivity.getResources().getString(R.string.tz_network_err));
            }
        } else {
            // paramInitCallBack is used here because initCallback has not been assigned on this
            // path.
            paramInitCallBack.onInitFail("参数为空");
        }
    }

    /**
     * Subscribes to a fixed messaging topic and fetches the FCM token; a non-empty token is cached
     * under "FcmToken", the key realPushToken reads first. Both failures are only logged.
     */
    public void getFcmToken(Activity activity) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("az_touzi_en").addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    TzLog.e("sdkPushToken", "subscribeToTopic_fail");
                    return;
                }
                TzLog.e("sdkPushToken", "subscribeToTopic_Success");
            });
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    TzLog.e("sdkPushToken", "getInstanceId failed:" + task.getException());
                    return;
                }
                String token = task.getResult();
                if (!TzString.isEmpty(token)) {
                    TzLog.e("sdkPushToken", "sdkPushToken_getToken: " + token);
                    TzSpUtils.put(activity, "FcmToken", token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update-check body from channel, udid and gameversion; realInit must have set
     * those TzParams fields first. Returns "" if JSON building fails.
     */
    private String getUpJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            object.put("gameversion", TzParams.VersionCode);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The update check decides the init outcome: a non-empty response body means an update is
     * required, an empty body or a failed request means init succeeded, so an unreachable update
     * server does not block the game.
     */
    private void realUpSdk(Activity paramActivity) {
        HttpUpUtility.getInstance().getResult("upSdk", getUpJson(), TzApi.TZ_UP_GAME, new HttpCallBack() {
            @Override
            public void onSuccess(String resultData) {
                try {
                    TzLog.d("upSdk", "upSdk_onSuccess:" + resultData);
                    if (!TzString.isEmpty(resultData)) {
                        // UpdateNow is set before the callback so realLogin already rejects logins
                        // when the caller reacts to the failure.
                        TzParams.UpdateNow = true;
                        // "Up" is the same marker realLogin and showLoginUi pass to onLoginFail.
                        initCallback.onInitFail("Up");
                        // The whole response body is passed on as the package to open; e.g. a body
                        // of "com.example.game" opens that app's detail page.
                        showUpDialog(paramActivity, resultData);
                    } else {
                        TzParams.UpdateNow = false;
                        initCallback.onInitSuccess();
                    }
                } catch (Exception e) {
                    // A throwing callback or dialog is treated as "no update", so the caller can
                    // receive onInitSuccess even after a failure report.
                    e.printStackTrace();
                    TzParams.UpdateNow = false;
                    initCallback.onInitSuccess();
                }
            }

            @Override
            public void onFail(String message) {
                try {
                    TzLog.d("upSdk", "upSdk_message:" + message);
                    // Request failures also count as success; the message is only logged.
                    TzParams.UpdateNow = false;
                    initCallback.onInitSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Shows the update prompt whose action opens the app-detail page for pkg. If the dialog cannot
     * be built or shown, init is reported as successful and UpdateNow cleared, after the earlier
     * onInitFail("Up").
     */
    private void showUpDialog(Activity paramActivity, String pkg) {
        try {
            new UpDateTipDialog(paramActivity, () -> {
                TzAppTool.launchAppDetail(paramActivity, pkg);
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            initCallback.onInitSuccess();
            TzParams.UpdateNow = false;
        }
    }

    /**
     * Sends the activation report: eventKey1 fires before the request, eventKey2 after a parsed
     * success and eventKey3 on request failure. A non-empty data.work_url replaces
     * TzParams.WorkUrl. A missing work_url makes getString throw, so the catch skips both the
     * update and eventKey2. This method never calls initCallback.
     */
    public void initActiveSdk() {
        customEvent(EventKey.eventKey1);
        HttpUtility.getInstance().getResult("initSdk", getInitJson(), TzApi.TZ_INIT_GAME, new HttpCallBack() {
            @Override
            public void onSuccess(String resultData) {
                try {
                    TzLog.d("initSdk", "initSdk_onSuccess:" + resultData);
                    JSONObject jsonObject = new JSONObject(resultData);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    if (!TzString.isEmpty(jsonObject1.getString("work_url"))) {
                        TzParams.WorkUrl = jsonObject1.getString("work_url");
                    }
                    customEvent(EventKey.eventKey2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                try {
                    TzLog.d("initSdk", "initSdk_message:" + message);
                    customEvent(EventKey.eventKey3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Activation body with channel and udid only; returns "" on a JSON error.
     */
    private String getInitJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Chooses the login route in a fixed order: pending update fails with "Up", no network fails,
     * changeUser opens the login screen, saved Google data re-logs through GgAccountHelper, a
     * saved account auto-logs in, otherwise quick login. eventKey4 fires before any check, even
     * for a null activity.
     */
    @Override
    public void realLogin(Activity paramActivity, TzCallBack paramLoginCallback) {
        customEvent(EventKey.eventKey4);
        if (paramActivity != null) {
            // UpdateNow is cleared only along the init path, so logins stay blocked until realInit
            // runs again and its update check finds no update.
            if (TzParams.UpdateNow) {
                paramLoginCallback.onLoginFail("Up");
                return;
            }
            mTzActivity = paramActivity;
            if (TzNetWork.isNetWork(mTzActivity)) {
                // Async handlers call whichever loginCallback is stored when their response
                // arrives, so a newer realLogin call redirects an older one's result.
                loginCallback = paramLoginCallback;
                // changeUser is set by confirming the logout dialog and is consumed here once, so
                // only the next login is forced to the screen.
                if (TzParams.changeUser) {
                    TzLog.e("login", "login:changeUser");
                    TzParams.changeUser = false;
                    showLoginUi();
                } else {
                    // Stored Google data is checked before the account/password pair, so a saved
                    // Google session takes priority; its failure falls back to the login screen,
                    // not to quick login.
                    if (!TzString.isEmpty((String) TzSpUtils.get(mTzActivity, "GoogleJsonData", ""))) {
                        GgAccountHelper.getInstance().otherLogin(mTzActivity, (String) TzSpUtils.get(mTzActivity, "GoogleJsonData", ""), new TzZhCallBack() {
                            @Override
                            public void onLoginSuccess(String strJson) {
                                TzLog.e("login", "oldGgLogin:Success");
                                customEvent(EventKey.eventKey67);
                                loginCallback.onLoginSuccess(strJson);
                            }

                            @Override
                            public void onLoginFail() {
                                TzLog.e("login", "oldGgLogin:fail");
                                customEvent(EventKey.eventKey66);
                                showLoginUi();
                            }
                        });
                    } else if (TzSpUtils.haveAccount(mTzActivity)) {
                        TzLog.e("login", "login:Auto login");
                        // Both name and password are needed; e.g. a saved name with an empty
                        // password falls through to quick login.
                        if (TzString.isAllNotEmpty(TzSpUtils.userName(mTzActivity), TzSpUtils.userPwd(mTzActivity))) {
                            realAutoLogin(mTzActivity, TzSpUtils.userName(mTzActivity), TzSpUtils.userPwd(mTzActivity));
                        } else {
                            realQuickLogin(mTzActivity);
                        }
                    } else {
                        TzLog.e("login", "login:no haveAccount");
                        realQuickLogin(mTzActivity);
                    }
                }
            } else {
                TzToast.toast(mTzActivity, mTzActivity.getResources().getString(R.string.tz_network_err));
                paramLoginCallback.onLoginFail("网络不可用");
            }
        } else {
            paramLoginCallback.onLoginFail("参数为空");
        }
    }

    /**
     * Logs in by device id. Success needs non-empty user_name, password and sid; the credentials
     * then go to TzParams, the database and preferences, a "Quick" registration event fires, and
     * the caller receives JSON with username, sid and uid. Missing fields, bad JSON or a failed
     * request open the login screen instead of reporting failure.
     */
    private void realQuickLogin(Activity mTzActivity) {
        if (mTzActivity != null) {
            customEvent(EventKey.eventKey5);
            HttpUtility.getInstance().getResult("QuickLogin", getQuickLoginJson(), TzApi.TZ_QUICK_LOGIN, new HttpCallBack() {
                @Override
                public void onSuccess(String resultData) {
                    try {
                        TzLog.d("realQuickLogin", "onSuccess");
                        JSONObject jsonObject = new JSONObject(resultData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String userNamec = jsonObject1.optString("user_name");
                        String sidc = jsonObject1.optString("sid");
                        String userPwdc = jsonObject1.optString("password");
                        // The uid is stored even when the other fields turn out empty and the
                        // login screen opens.
                        TzParams.userUid = jsonObject1.optString("uid");
                        if (TzString.isAllNotEmpty(userNamec, userPwdc, sidc)) {
                            customEvent(EventKey.eventKey6);
                            // Quick-login accounts are treated as unbound, so all three bind flags
                            // are reset here, unlike realAutoLogin which reads them from the
                            // response.
                            TzParams.IS_BIND_MAIL = false;
                            TzParams.IS_BIND_FB = false;
                            TzParams.IS_BIND_GOOGLE = false;
                            TzParams.userName = userNamec;
                            TzParams.userPwd = userPwdc;
                            // Registration events are sent on every successful quick login, after
                            // userName is set because userRegister reads it from TzParams.
                            TzSdk.getInstance().userRegister("Quick");
                            TzDbUtils.getInstance().insertData(mTzActivity, TzParams.userName, TzParams.userPwd);
                            // Saving to preferences lets the next realLogin read the name and
                            // password for the auto-login route.
                            TzSpUtils.saveAccount(mTzActivity, TzParams.userName, TzParams.userPwd, TzParams.userName);
                            try {
                                JSONObject object = new JSONObject();
                                object.put("username", userNamec);
                                object.put("sid", sidc);
                                object.put("uid", TzParams.userUid);
                                // Same payload shape realAutoLogin returns: username, sid and uid
                                // as a JSON string.
                                loginCallback.onLoginSuccess(object.toString());
                                customEvent(EventKey.eventKey8);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showLoginUi();
                            }
                        } else {
                            showLoginUi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoginUi();
                    }
                }

                @Override
                public void onFail(String message) {
                    try {
                        customEvent(EventKey.eventKey7);
                        // The server message is shown before the login screen so the user sees why
                        // automatic login stopped.
                        TzToast.toast(mTzActivity, message);
                        showLoginUi();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoginUi();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            loginCallback.onLoginFail("参数为空");
        }
    }

    private String getQuickLoginJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Logs in with a saved name and password. On a parsed success it reports login-day analytics,
     * stores uid and credentials, and sets bind flags; the caller gets the username/sid/uid
     * payload only if user_name and sid are non-empty, otherwise the login screen opens.
     */
    private void realAutoLogin(Activity mTzActivity, String user_name, String user_pwd) {
        if (mTzActivity != null) {
            customEvent(EventKey.eventKey9);
            HttpUtility.getInstance().getResult("doAccountLogin", getLoginJson(user_name, user_pwd), TzApi.TZ_SUPER_LOGIN, new HttpCallBack() {
                @Override
                public void onSuccess(String resultData) {
                    try {
                        TzLog.e("realAutoLogin", "onSuccess");
                        JSONObject jsonObject = new JSONObject(resultData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // optString yields "" when login_days is absent, which eventUserLogin
                        // sends down its default branch.
                        String loginDays = jsonObject1.optString("login_days");
                        eventUserLogin(loginDays);
                        TzParams.userUid = jsonObject1.optString("uid");
                        // The passed-in credentials are stored, not the server's user_name, which
                        // is only used in the payload below.
                        TzParams.userName = user_name;
                        TzParams.userPwd = user_pwd;
                        // Credentials and bind flags are saved before sid is checked, so they
                        // persist even when the login screen opens afterwards.
                        TzSpUtils.saveAccount(mTzActivity, TzParams.userName, TzParams.userPwd, TzParams.userName);
                        TzDbUtils.getInstance().insertData(mTzActivity, TzParams.userName, TzParams.userPwd);
                        customEvent(EventKey.eventKey10);
                        String userNamec = jsonObject1.optString("user_name");
                        String sidc = jsonObject1.optString("sid");
                        // optInt returns 0 for a missing key, so e.g. isBindFb 1 gives "1" and
                        // true, while an absent key gives "0" and false.
                        String isBindEmail = String.valueOf(jsonObject1.optInt("isBindEmail"));
                        String isBindFb = String.valueOf(jsonObject1.optInt("isBindFb"));
                        String isBindGoogle = String.valueOf(jsonObject1.optInt("isBindGoogle"));
                        TzParams.IS_BIND_MAIL = !TzString.isEmpty(isBindEmail) && isBindEmail.equals("1");
                        TzParams.IS_BIND_FB = !TzString.isEmpty(isBindFb) && isBindFb.equals("1");
                        TzParams.IS_BIND_GOOGLE = !TzString.isEmpty(isBindGoogle) && isBindGoogle.equals("1");
                        if (TzString.isAllNotEmpty(userNamec, sidc)) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("username", userNamec);
                                object.put("sid", sidc);
                                object.put("uid", TzParams.userUid);
                                loginCallback.onLoginSuccess(object.toString());
                                customEvent(EventKey.eventKey12);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showLoginUi();
                            }
                        } else {
                            showLoginUi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoginUi();
                    }
                }

                @Override
                public void onFail(String message) {
                    try {
                        customEvent(EventKey.eventKey11);
                        TzToast.toast(mTzActivity, message);
                        showLoginUi();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoginUi();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            loginCallback.onLoginFail("参数为空");
        }
    }

    /**
     * Login body; the password is sent as its MD5 hex string from MD5.getMD5String, never as
     * given. Returns "" on a JSON error.
     */
    private String getLoginJson(String user_name, String user_pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            object.put("username", user_name);
            object.put("passwd", MD5.getMD5String(user_pwd));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens LoginActivity from the last stored activity; if starting it throws (for example with
     * no stored activity), login fails with the "Up" marker.
     */
    private void showLoginUi() {
        try {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mTzActivity, new Intent(mTzActivity, LoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
            loginCallback.onLoginFail("Up");
        }
    }

    /**
     * The double-click guard returns without any callback; without a network only a toast appears.
     * paramPayCallBack is called only for a null activity, with onInitFail.
     */
    @Override
    public void realPsy(Activity paramActivity, TzPayModel esPayModel, TzCallBack paramPayCallBack) {
        if (DoubleClickSdkTool.isOnDoubleClick()) return;
        if (paramActivity != null) {
            mTzActivity = paramActivity;
            if (TzNetWork.isNetWork(mTzActivity)) {
                onCheckGooglePlayServices(mTzActivity, esPayModel);
            } else {
                TzToast.toast(mTzActivity, mTzActivity.getResources().getString(R.string.tz_network_err));
            }
        } else {
            paramPayCallBack.onInitFail("参数为空");
        }
    }

    /**
     * A successful Play services check leads to order creation; a user-resolvable error shows
     * Google's error dialog with request code 200; any other result returns without action.
     */
    private void onCheckGooglePlayServices(Activity paramActivity, TzPayModel esPayModel) {
        int GooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(paramActivity);
        if (GooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
            createOrder(mTzActivity, esPayModel);
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(GooglePlayServicesAvailable)) {
            GoogleApiAvailability.getInstance().getErrorDialog(paramActivity, GooglePlayServicesAvailable, 200).show();
        }
    }

    /**
     * Builds the order body from the pay model and login state; payType_id and extends both come
     * from appExt2. Unlike the other builders it returns the partial object if a put fails, not
     * "".
     */
    private static String getChargeJson(TzPayModel esPayModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("udid", TzParams.AndroidId);
            jsonObject.put("platform", "android");
            jsonObject.put("username", TzParams.userName);
            jsonObject.put("price", esPayModel.getAmount());
            jsonObject.put("payChannel", "23");
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("serverId", esPayModel.serverId);
            jsonObject.put("serverName", esPayModel.serverName);
            jsonObject.put("goodsID", esPayModel.goodsId);
            jsonObject.put("goodsName", esPayModel.description);
            jsonObject.put("roleID", esPayModel.roleId);
            jsonObject.put("roleName", esPayModel.roleName);
            jsonObject.put("roleLevel", esPayModel.roleLevel);
            jsonObject.put("extends", esPayModel.appExt2);
            jsonObject.put("cpOrder", esPayModel.gameOrderId);
            jsonObject.put("notifyURL", esPayModel.notifyUrl);
            jsonObject.put("type", "google");
            jsonObject.put("payType_id", esPayModel.getAppExt2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shows a loading dialog that onCompleted hides. Only a stateCode equal to TzApi.HttpOk
     * proceeds: order_id is saved as esPayModel.purchaseSerial and googlesku must be non-empty to
     * start the purchase screen. Another stateCode ends silently; a missing stateCode throws and
     * its message is toasted.
     */
    private void createOrder(Activity paramActivity, TzPayModel esPayModel) {
        if (paramActivity != null) {
            TzLoading.showLoading(paramActivity, paramActivity.getResources().getString(R.string.tz_zf_create_order), false);
            HttpUtility.getInstance().getResult("createOrder", getChargeJson(esPayModel), TzApi.TZ_FOR_ORDER, new HttpCallBack() {
                @Override
                public void onSuccess(String resultData) {
                    try {
                        TzLog.e("createOrder", "onSuccessful:" + resultData);
                        JSONObject jsonObject = new JSONObject(resultData);
                        String stateCode = jsonObject.getString("stateCode");
                        if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)) {
                            JSONObject jsonObject1 = new JSONObject(resultData).getJSONObject("data");
                            String cpOrderNo = jsonObject1.optString("order_id");
                            esPayModel.purchaseSerial = cpOrderNo;
                            String googlesku = jsonObject1.optString("googlesku");
                            if (!TzString.isEmpty(googlesku)) {
                                goBuy(paramActivity, esPayModel.amount, googlesku, cpOrderNo);
                            } else {
                                TzToast.toast(paramActivity, paramActivity.getResources().getString(R.string.tz_zf_param_null));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TzToast.toast(paramActivity, e.getMessage());
                    }
                }

                @Override
                public void onFail(String message) {
                    TzLog.e("createOrder", message);
                    TzToast.toast(paramActivity, message);
                }

                @Override
                public void onCompleted() {
                    TzLoading.stopLoading();
                }
            });
        }
    }

    /**
     * Hands the store product id, amount and server order id to TzPsyActivity under the "sku",
     * "price" and "orderId" extras; a start failure is only logged.
     */
    private void goBuy(Activity paramActivity, String amount, String googlesku, String purchaseSerial) {
        try {
            Intent intent = new Intent(paramActivity, TzPsyActivity.class);
            intent.putExtra("sku", googlesku);
            intent.putExtra("price", amount);
            intent.putExtra("orderId", purchaseSerial);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(paramActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With isNeedShowLoginUi a confirm dialog runs and confirming sets changeUser so the next
     * realLogin opens the login screen; cancel does nothing. Without it, changeUser is cleared. In
     * both cases a Google session is signed out before onLogOut. Saved preferences are not cleared
     * here.
     */
    @Override
    public void realLogout(Activity paramActivity, boolean isNeedShowLoginUi, final TzCallBack paramLogoutCallBack) {
        if (DoubleClickSdkTool.isOnDoubleClick()) return;
        if (paramActivity != null) {
            mTzActivity = paramActivity;
            if (isNeedShowLoginUi) {
                new CommonDialog(mTzActivity, mTzActivity.getResources().getString(R.string.tz_logout_msg), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClickConfirm() {
                        TzParams.changeUser = true;
                        if (TzParams.isGoogleLogin) {
                            TzParams.isGoogleLogin = false;
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                            mGoogleSignInClient = GoogleSignIn.getClient(paramActivity, gso);
                            // signOut returns a Task that is not awaited, so onLogOut may run
                            // before Google sign-out completes.
                            mGoogleSignInClient.signOut();
                            paramLogoutCallBack.onLogOut();
                        } else {
                            paramLogoutCallBack.onLogOut();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).show();
            } else {
                TzParams.changeUser = false;
                if (TzParams.isGoogleLogin) {
                    TzParams.isGoogleLogin = false;
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                    mGoogleSignInClient = GoogleSignIn.getClient(paramActivity, gso);
                    mGoogleSignInClient.signOut();
                    paramLogoutCallBack.onLogOut();
                } else {
                    paramLogoutCallBack.onLogOut();
                }
            }
        } else {
            paramLogoutCallBack.onInitFail("参数为空");
        }
    }

    /**
     * onExitGame fires only on confirm; cancel just closes the dialog and a double click returns
     * without a callback.
     */
    @Override
    public void realExit(Activity paramActivity, final TzCallBack paramExitCallBack) {
        if (DoubleClickSdkTool.isOnDoubleClick()) return;
        if (paramActivity != null) {
            mTzActivity = paramActivity;
            new CommonDialog(mTzActivity, mTzActivity.getResources().getString(R.string.tz_exit_msg), new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClickConfirm() {
                    paramExitCallBack.onExitGame();
                }

                @Override
                public void onClickCancel() {

                }
            }).show();
        } else {
            paramExitCallBack.onInitFail("参数为空");
        }
    }

    /**
     * Uploads role info and only logs the response; a null activity skips the upload, and the
     * activity is not used otherwise.
     */
    @Override
    public void realUpRole(Activity paramActivity, TzRoleModel esRoleModel) {
        if (paramActivity != null) {
            HttpUtility.getInstance().getResult("upRoleInfo", getRoleJson(esRoleModel), TzApi.TZ_ENTER_GAME, new HttpCallBack() {
                @Override
                public void onSuccess(String resultData) {
                    try {
                        TzLog.e("upRoleInfo", resultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String message) {
                    TzLog.e("upRoleInfo", message);
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    /**
     * Reads userUid and userName from TzParams, so before a login completes those fields hold
     * defaults or the previous user's values. The device id goes under "imeiCode" and roleVip
     * under "payLevel".
     */
    private String getRoleJson(TzRoleModel esRoleModel) {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("imeiCode", TzParams.AndroidId);
            object.put("uid", TzParams.userUid);
            object.put("userName", TzParams.userName);
            object.put("serverId", esRoleModel.serverId);
            object.put("roleID", esRoleModel.roleId);
            object.put("roleName", esRoleModel.roleName);
            object.put("roleLevel", esRoleModel.roleLevel);
            object.put("payLevel", esRoleModel.roleVip);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This hook and the other empty lifecycle hooks below satisfy TzSdkInterface and have no
     * effect here.
     */
    @Override
    public void onReStart(Activity paramActivity) {

    }

    @Override
    public void onStart(Activity paramActivity) {

    }

    @Override
    public void onNewIntent(Intent paramIntent) {

    }

    @Override
    public void onResume(Activity paramActivity) {
        try {
            // isCheckGoogleOrder is a one-shot flag cleared before the check runs; a non-empty
            // AppId means realInit has set its parameters.
            if (TzParams.isCheckGoogleOrder && !TzString.isEmpty(TzParams.AppId)) {
                TzParams.isCheckGoogleOrder = false;
                GoogleBuDanHelper.getInstance().checkGoogleLouDan(paramActivity);
            }
            TzLog.e("TzSdk", "onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity paramActivity) {

    }

    @Override
    public void onStop(Activity paramActivity) {

    }

    @Override
    public void onDestroy(Activity paramActivity) {
        TzLog.e("TzSdk", "onDestroy");
        // Lets GoogleBuDanHelper and the current share session release work tied to this activity.
        GoogleBuDanHelper.getInstance().onDestroy(paramActivity);
        if (shareUtils != null) {
            shareUtils.onDestory();
        }
    }

    /**
     * Must be called from the host's onActivityResult; results go to both the share session and
     * the CallbackManager when they exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareUtils != null)
            shareUtils.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Maps the server's login-day count to events: "0" sends only a Firebase login event; "2",
     * "3", "7" and "14" send DayS_N_login; "30" sends MLY_Login; any other value, such as "5" or
     * "", sends other_DayS_login with the raw value. An exception in one tracker skips those after
     * it.
     */
    public void eventUserLogin(String loginDays) {
        try {
            switch (loginDays) {
                case "0":
                    FireBaseReport.getInstance().fireLogin("login", TzParams.userName);
                    break;
                case "2":
                    FbEvent.playerLoginDays("DayS_2_login");
                    AppFlyEvent.getInstance().keepSuperPost("DayS_2_login", loginDays);
                    FireBaseReport.getInstance().fireCustom("DayS_2_login", loginDays);
                    break;
                case "3":
                    FbEvent.playerLoginDays("DayS_3_login");
                    AppFlyEvent.getInstance().keepSuperPost("DayS_3_login", loginDays);
                    FireBaseReport.getInstance().fireCustom("DayS_3_login", loginDays);
                    break;
                case "7":
                    FbEvent.playerLoginDays("DayS_7_login");
                    AppFlyEvent.getInstance().keepSuperPost("DayS_7_login", loginDays);
                    FireBaseReport.getInstance().fireCustom("DayS_7_login", loginDays);
                    break;
                case "14":
                    FbEvent.playerLoginDays("DayS_14_login");
                    AppFlyEvent.getInstance().keepSuperPost("DayS_14_login", loginDays);
                    FireBaseReport.getInstance().fireCustom("DayS_14_login", loginDays);
                    break;
                case "30":
                    FbEvent.playerLoginDays("MLY_Login");
                    AppFlyEvent.getInstance().keepSuperPost("MLY_Login", loginDays);
                    FireBaseReport.getInstance().fireCustom("MLY_Login", loginDays);
                    break;
                default:
                    FbEvent.otherPlayerLoginDays(loginDays);
                    AppFlyEvent.getInstance().keepSuperPost("other_DayS_login", loginDays);
                    FireBaseReport.getInstance().fireCustom("other_DayS_login", loginDays);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads userName and userUid from TzParams, so callers set them first, as realQuickLogin does.
     */
    @Override
    public void userRegister(String way) {
        try {
            AppFlyEvent.getInstance().registerSuperPost(TzParams.userName, TzParams.userUid, way);
            FbEvent.wcRegistration(way);
            FireBaseReport.getInstance().fireReg("sign_up", way);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Amount must parse as a decimal; e.g. "4.99" works, but "" throws, which also skips the
     * second tracker because both share one try. The currency is fixed to USD.
     */
    public void eventPurchase(String Amount, String purchaseSerial) {
        try {
            FbEvent.superPurchase(new BigDecimal(Amount), Currency.getInstance("USD"));
            AppFlyEvent.getInstance().czSuperPost(Amount, purchaseSerial, "USD");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one event name to all three trackers in turn; an exception in an earlier one skips the
     * later ones.
     */
    public void customEvent(String eventName) {
        try {
            AppFlyEvent.getInstance().customSuperEvent(eventName);
            FbEvent.customSuperEvent(eventName, "0");
            FireBaseReport.getInstance().logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both arguments non-null and a non-double click; the callback is stored before the
     * screen starts so it is in place when the link-setting screen opens on the UI thread.
     */
    public void realAccountBind(Activity mainActivity, TzAccountCallBack bindingCallback) {
        if (mainActivity != null && bindingCallback != null) {
            if (DoubleClickSdkTool.isOnDoubleClick()) return;
            accountCallBack = bindingCallback;
            mainActivity.runOnUiThread(() -> {
                customEvent(EventKey.eventKey38);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mainActivity, new Intent(mainActivity, LinkSettingActivity.class));
            });
        }
    }

    /**
     * eventKey60 fires before the URL check; an empty URL only shows a toast. A "Messenger" type
     * opens ServiceActivity and ignores the URL; any other type opens the URL through
     * openSuperBrowser.
     */
    public void realToBrowser(Activity activity, String type, String url) {
        if (activity != null) {
            try {
                if (DoubleClickSdkTool.isOnDoubleClick()) return;
                customEvent(EventKey.eventKey60);
                if (!TzString.isEmpty(url)) {
                    if ("Messenger".equals(type)) {
                        activity.runOnUiThread(() -> safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, new Intent(activity, ServiceActivity.class)));
                    } else {
                        TzAppTool.openSuperBrowser(activity, url);
                    }
                } else {
                    TzToast.toast(activity, activity.getString(R.string.tz_open_browser_fail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the cached "FcmToken" when present; otherwise it fetches the token, caches it and
     * uploads it. The upload needs a logged-in userName and userUid, so calling before login only
     * caches the token.
     */
    public void realPushToken(Activity activity) {
        if (activity != null) {
            String token = (String) TzSpUtils.get(activity, "FcmToken", "");
            if (TzString.isEmpty(token)) {
                TzLog.e("sdkPushToken", "getToken: 0000");
                try {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            TzLog.e("sdkPushToken", "getInstanceId failed:" + task.getException());
                            return;
                        }
                        String token1 = task.getResult();
                        if (!TzString.isEmpty(token1)) {
                            TzLog.e("sdkPushToken", "token: " + token1);
                            TzSpUtils.put(activity, "FcmToken", token1);
                            upTokenToS(token1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TzLog.e("sdkPushToken", "getToken: 1111");
                upTokenToS(token);
            }
        }
    }

    /**
     * Sends only when token, userName and userUid are all non-empty; the response is logged and
     * not retried.
     */
    private void upTokenToS(String token) {
        if (TzString.isAllNotEmpty(token, TzParams.userName, TzParams.userUid)) {
            HttpUtility.getInstance().getResult("pushTokenToS", getTokenJson(token, TzParams.userName, TzParams.userUid), TzApi.TZ_SUPER_FCM, new HttpCallBack() {
                @Override
                public void onSuccess(String resultData) {
                    try {
                        TzLog.d("sdkPushToken", "pushTokenToS_onSuccess:" + resultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String message) {
                    try {
                        TzLog.d("sdkPushToken", "pushTokenToS_message:" + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        } else {
            TzLog.d("sdkPushToken", "pushTokenToS_参数为空");
        }
    }

    /**
     * Token body; the uid key is "uId", unlike the "uid" used elsewhere.
     */
    private String getTokenJson(String token, String userName, String userUid) {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            object.put("uId", userUid);
            object.put("username", userName);
            object.put("token", token);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Type 1 shares an image decoded from bitmapStr; if it decodes to null a toast appears and
     * shareCallback is never called. Other types skip decoding. Each call creates a new
     * FaceBookShareUtils kept in shareUtils, and shareCallback must be non-null because the
     * listener forwards to it directly.
     */
    public void shareToFaceBook(Activity activity, int type, String url, String bitmapStr, String quote, String topic, ShareCallback shareCallback) {
        if (activity != null) {
            IShareInfo iShareInfo = new IShareInfo();
            iShareInfo.quote = quote;
            iShareInfo.topic = topic;
            iShareInfo.type = type;
            iShareInfo.url = url;
            if (type == 1) {
                iShareInfo.bitmap = TzBitmapUtil.base64ToBitmap(bitmapStr);
                if (iShareInfo.bitmap == null) {
                    Toast.makeText(activity, activity.getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                    TzLog.e("shareToFaceBook", "bitmap is null");
                    return;
                }
            }
            shareUtils = new FaceBookShareUtils();
            shareUtils.share(activity, iShareInfo, new IShareListener() {
                @Override
                public void onShareSuccess() {
                    shareCallback.onShareSuccess();
                }

                @Override
                public void onShareCancel() {
                    shareCallback.onShareCancel();
                }

                @Override
                public void onShareError(String errorMsg) {
                    shareCallback.onShareError(errorMsg);
                }
            });
        }
    }

    /**
     * Creates the CallbackManager once; later calls keep the first one, so onActivityResult
     * forwarding depends on onCreate having run with a non-null activity.
     */
    @Override
    public void onCreate(Activity activity) {
        if (activity != null) {
            if (callbackManager == null) {
                callbackManager = FaceBookShareUtils.initCallbackManager(activity);
            }
        }
    }

    // Starts an activity through the SafeDK logging wrapper; a null intent is ignored.
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // A null activity throws NullPointerException here; showLoginUi and goBuy catch it, while
        // the runOnUiThread callers do not.
        activity.startActivity(intent);
    }
}
