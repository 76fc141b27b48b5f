/*
 * Runs the SDK's login screen, which offers four ways in: account name and password, guest quick
 * login, Google and Facebook. Each way posts a JSON body through HttpUtility, built from
 * TzParams.AppChannel and TzParams.AndroidId. On success the returned user name, password and uid
 * go into static TzParams fields and are saved to shared preferences and the local database.
 * showLoginSuccessView then passes username, sid and uid to the SDK login callback and closes the
 * screen. While an attempt runs, the form container flContent is hidden; failure paths call
 * showFrameLayout, which reloads saved accounts and shows the form again.
 */
package com.lorlavik.god.tz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.firebase.auth.FirebaseUser;
import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.db.TzDbUtils;
import com.lorlavik.god.tz.event.EventKey;
import com.lorlavik.god.tz.model.TzUserModel;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.adapter.TzListAdapter;
import com.lorlavik.god.tz.ui.base.BaseActivity;
import com.lorlavik.god.tz.ui.dialog.CommonDialog;
import com.lorlavik.god.tz.ui.dialog.ServicesDialog;
import com.lorlavik.god.tz.ui.facebook.FacebookHelper;
import com.lorlavik.god.tz.ui.facebook.FacebookResponse;
import com.lorlavik.god.tz.ui.facebook.FacebookUser;
import com.lorlavik.god.tz.ui.google.GoogleAuthResponse;
import com.lorlavik.god.tz.ui.google.GoogleSignInHelper;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.ui.view.ClearEditText;
import com.lorlavik.god.tz.ui.view.PasswordEditText;
import com.lorlavik.god.tz.ui.view.TzUserListView;
import com.lorlavik.god.tz.utils.DoubleClickSdkTool;
import com.lorlavik.god.tz.utils.MD5;
import com.lorlavik.god.tz.utils.TzHeightUtil;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzScreenUtils;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzUserUtil;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance takes every callback the screen needs: view clicks, item and delete taps from the
 * saved-account popup, popup dismissal, and the Google and Facebook auth results.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TzListAdapter.OnItemClickListener
        , TzListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener, GoogleAuthResponse, FacebookResponse {

    /**
     * Container of the login form. It is hidden while a login attempt is in flight and made
     * visible again by showFrameLayout.
     */
    private FrameLayout flContent;

    private PasswordEditText etPwd;
    private ClearEditText etEmail;
    /**
     * Arrow next to the email field. It is visible only when saved accounts exist, points up while
     * the account popup is open and points down again in onDismiss.
     */
    ImageView ivOption;
    FrameLayout frameLayoutOption;

    /**
     * Built anew each time the popup opens. onDelBtnClicked calls notifyDataSetChanged on it after
     * removing an entry from tz_UserModels.
     */
    TzListAdapter selectListAdapter;

    /**
     * Created only in sChoiceWindow, so onItemClicked and the delete confirmation rely on the
     * popup having been opened before they run.
     */
    PopupWindow mSelectWindow;

    /**
     * Saved accounts read from the database. tz_InitData replaces this list, and the same object
     * is handed to the adapter, so removals here show up in the popup once the adapter is
     * notified.
     */
    ArrayList<TzUserModel> tz_UserModels = new ArrayList<>();

    /**
     * Both helpers are created on first use and then reused. onActivityResult forwards results to
     * whichever of them exists.
     */
    GoogleSignInHelper mGgHelper;
    FacebookHelper mFbHelper;


    /**
     * Two-slot timestamp buffers, one per action: Google, Facebook, guest login and screen jump.
     * Each is passed to DoubleClickSdkTool.isOnDoubleClickUi, so repeat taps are judged per action
     * and one action does not block another.
     */
    long[] GG_TIME_ARRAY2 = new long[2];
    long[] FB_TIME_ARRAY2 = new long[2];
    long[] YK_TIME_ARRAY2 = new long[2];
    long[] MM_TIME_ARRAY2 = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before tz_InitView looks up views by id.
        setContentView(R.layout.tz_dialog_login);
        TzLog.d(TAG, "onCreate");
        tz_InitView();
    }

    /**
     * Wires the click targets, caches the input fields and sizes flContent with TzScreenUtils. The
     * cast requires flContent's parent to be a LinearLayout; any other parent throws
     * ClassCastException here.
     */
    private void tz_InitView() {
        findViewById(R.id.tv_forgot).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.ll_google).setOnClickListener(this);
        findViewById(R.id.ll_facebook).setOnClickListener(this);
        findViewById(R.id.ll_freePlay).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);

        ivOption = findViewById(R.id.iv_option);
        frameLayoutOption = findViewById(R.id.fl_option);

        frameLayoutOption.setOnClickListener(this);


        etEmail = findViewById(R.id.et_email);
        etPwd = findViewById(R.id.et_password);

        flContent = findViewById(R.id.fl_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flContent.getLayoutParams();
        TzScreenUtils.setUiParams2(this, params, flContent);
        // Must come after the lookups above, because tz_InitData writes to ivOption, etEmail and
        // etPwd.
        tz_InitData();
        TzSdk.getInstance().customEvent(EventKey.eventKey13);
    }

    /**
     * Reloads saved accounts from the database and shows or hides the arrow. The fields are
     * refilled from the name and password in shared preferences, not from the list, so a call from
     * showFrameLayout resets whatever the user typed to the stored account. Any exception is
     * printed and swallowed, which leaves the view as it was.
     */
    public void tz_InitData() {
        try {
            tz_UserModels = TzDbUtils.getInstance().getAllUser(this);
            if (tz_UserModels.size() > 0) {
                ivOption.setVisibility(View.VISIBLE);
                ivOption.setImageDrawable(getResources().getDrawable(R.drawable.tz_icon_down));
                // If the first saved entry lacks a name or a password, the method returns and the
                // fields keep their current text.
                if (TzString.isEmpty(tz_UserModels.get(0).getUserName())
                        || TzString.isEmpty(tz_UserModels.get(0).getPwd())) return;
                etEmail.setText(TzSpUtils.userName(this));
                etPwd.setText(TzSpUtils.userPwd(this));
                etPwd.setDrawableVisible(true);
            } else {
                ivOption.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****
     * 谷歌登录
     **********/

    private void startGoogleLogin() {
        // Issues SignOut first and posts SignIn 500 ms later on mHandler, so the sign-out call is
        // made before the new sign-in starts. The outcome arrives in onGoogleAuthSignIn or
        // onGoogleAuthSignInFailed.
        try {
            if (DoubleClickSdkTool.isOnDoubleClickUi(GG_TIME_ARRAY2)) {
                return;
            }
            TzSdk.getInstance().customEvent(EventKey.eventKey28);
            if (mGgHelper == null) {
                mGgHelper = new GoogleSignInHelper(this, this);
            }
            mGgHelper.SignOut();
            mHandler.postDelayed(() -> mGgHelper.SignIn(LoginActivity.this), 500);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception ends the attempt, so the form is restored.
            showFrameLayout();
        }

    }

    /*****
     * Facebook登录
     ***********/
    private void startFacebookLogin() {
        try {
            if (DoubleClickSdkTool.isOnDoubleClickUi(FB_TIME_ARRAY2)) {
                return;
            }
            //定义FB登录需要的信息
            TzSdk.getInstance().customEvent(EventKey.eventKey35);
            if (mFbHelper == null) {
                // The field string asks for id, name, email and token_for_business. The profile
                // arrives in onFbProfileReceived.
                mFbHelper = new FacebookHelper(LoginActivity.this, "id,name,email,token_for_business", LoginActivity.this);
            }
            mFbHelper.performSignOut();
            // Same pattern as the Google path: sign out now, sign in 500 ms later on mHandler.
            mHandler.postDelayed(() -> mFbHelper.performSignIn(LoginActivity.this), 500);
        } catch (Exception e) {
            e.printStackTrace();
            showFrameLayout();
        }
    }

    /**
     * Checking visibility first makes a repeated hide a no-op.
     */
    private void hideFrameLayout() {
        if (flContent.getVisibility() == View.VISIBLE) {
            flContent.setVisibility(View.GONE);
        }
    }

    private void showFrameLayout() {
        // Reloading saved accounts before showing the form means an account stored during a failed
        // attempt, or removed from the popup, is reflected at once.
        tz_InitData();
        if (flContent.getVisibility() != View.VISIBLE) {
            flContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The two social buttons hide the form before
        // starting, while account and guest login hide it inside dlLogin and guestLogin.
        int id = v.getId();
        if (id == R.id.tv_forgot) {//找回密码
            TzSdk.getInstance().customEvent(EventKey.eventKey15);
            JumpToActivity(FindActivity.class);
        } else if (id == R.id.ll_facebook) {// Facebook
            hideFrameLayout();
            TzSdk.getInstance().customEvent(EventKey.eventKey17);
            startFacebookLogin();
        } else if (id == R.id.ll_google) {// Google
            hideFrameLayout();
            TzSdk.getInstance().customEvent(EventKey.eventKey16);
            startGoogleLogin();
        } else if (id == R.id.tv_login) {// 账号登录
            TzSdk.getInstance().customEvent(EventKey.eventKey19);
            doAccountLogin();
        } else if (id == R.id.ll_freePlay) {// 免费游玩
            TzSdk.getInstance().customEvent(EventKey.eventKey18);
            startGuestLogin();
        } else if (id == R.id.tv_service) {
            showService();
        } else if (id == R.id.fl_option) {
            // The popup opens only when at least one saved account exists.
            if (tz_UserModels.size() > 0) {
                sChoiceWindow();
            }
        }
    }

    /*****
     * 展示客服
     ********/
    private void showService() {
        // The dialog's callback is an empty lambda, so closing it triggers nothing here.
        new ServicesDialog(this, () -> {
        }).show();
    }

    /*****
     * Activity跳转
     **************/
    private void JumpToActivity(Class<?> aActivity) {
        // Uses its own timestamp buffer. The screen finishes right after starting the target, so
        // Back from the target does not return here.
        try {
            if (DoubleClickSdkTool.isOnDoubleClickUi(MM_TIME_ARRAY2)) {
                return;
            }
            startActivity(new Intent(LoginActivity.this, aActivity));
            // finish() runs only when startActivity did not throw.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****
     * 游客登录
     ****************/
    private void startGuestLogin() {
        try {
            if (DoubleClickSdkTool.isOnDoubleClickUi(YK_TIME_ARRAY2)) {
                return;
            }
            guestLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guest request body carrying only channel and udid. If a put throws, the method falls through
     * and returns an empty string. The overload further down builds third-party bodies.
     */
    private String getDataJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*****
     * 游客登录请求
     **************/
    private void guestLogin() {
        // The form is hidden and a loader shown. onCompleted dismisses the loader.
        hideFrameLayout();
        TzSdk.getInstance().customEvent(EventKey.eventKey24);
        showLoad(true);
        HttpUtility.getInstance().getResult("QuickLogin",
                getDataJson(), TzApi.TZ_QUICK_LOGIN, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // the response carries the account password, so it is not logged
                            TzLog.e(TAG, "guestLogin");
                            // getString throws JSONException when stateCode or message is missing.
                            // The catch below then restores the form without a toast.
                            JSONObject object = new JSONObject(result);
                            String stateCode = object.getString("stateCode");
                            String message = object.getString("message");

                            // Any stateCode other than TzApi.HttpOk counts as failure. The server
                            // message is shown if present, otherwise the generic registration
                            // failure text.
                            if (TzString.isEmpty(stateCode)
                                    || !stateCode.equals(TzApi.HttpOk)) {//账号异常
                                if (!TzString.isEmpty(message)) {
                                    showToast(message);
                                } else {
                                    showToast(getString(R.string.tz_register_fail));
                                }
                                showFrameLayout();
                                return;
                            }
                            TzSdk.getInstance().customEvent(EventKey.eventKey25);
                            // Inside data, user_name, password and sid are required through
                            // getString, while uid is optional through optString and becomes empty
                            // when absent.
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                            TzParams.userName = jsonObject.getString("user_name");
                            TzParams.userPwd = jsonObject.getString("password");
                            TzParams.userUid = jsonObject.optString("uid");
                            String sid = jsonObject.getString("sid");

                            // All three values must be non-empty. A new guest account starts with
                            // no bindings, so all three binding flags are reset to false.
                            if (TzString.isAllNotEmpty(TzParams.userName, TzParams.userPwd, sid)) {
                                TzParams.IS_BIND_MAIL = false;
                                TzParams.IS_BIND_FB = false;
                                TzParams.IS_BIND_GOOGLE = false;
                                // Stores the credentials in shared preferences and the database,
                                // which is where tz_InitData reads them on the next visit.
                                TzSpUtils.saveAccount(LoginActivity.this, TzParams.userName, TzParams.userPwd, TzParams.userName);
                                TzDbUtils.getInstance().insertData(LoginActivity.this, TzParams.userName, TzParams.userPwd);
                                // Registration is reported with the label Quick only on this
                                // successful guest path.
                                TzSdk.getInstance().userRegister("Quick");
                                TzSdk.getInstance().customEvent(EventKey.eventKey27);
                                showLoginSuccessView(TzParams.userName, sid, TzParams.userUid);
                            } else {
                                showToast(getString(R.string.tz_register_fail));
                                showFrameLayout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showFrameLayout();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        try {
                            TzSdk.getInstance().customEvent(EventKey.eventKey26);
                            // The form comes back before the toast so the user can retry at once.
                            showFrameLayout();
                            showToast(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFrameLayout();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Dismisses the loader that guestLogin showed.
                        disLoad();
                    }
                });
    }

    /**
     * Builds the saved-account popup each time it opens. The width matches the email field and the
     * height follows the list rows, capped at 460 px. For example, rows measuring 600 give 460 and
     * rows measuring 300 give 300. The popup drops down under etEmail with a 10 px horizontal
     * offset.
     */
    private void sChoiceWindow() {
        View popwindow = LayoutInflater.from(this).inflate(R.layout.tz_pop_user_list, null);
        LinearLayout listLayout = popwindow.findViewById(R.id.username_select_list_layout);
        TzUserListView selectListView = popwindow.findViewById(R.id.login_username_select_list);
        //设置弹出框窗口资源适配器
        selectListAdapter = new TzListAdapter(this, tz_UserModels);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        selectListView.setAdapter(selectListAdapter);
        // Measuring happens after setAdapter so the height covers the actual rows.
        int Listheight = TzHeightUtil.getListViewHeightBasedOnChildren(selectListView);

        mSelectWindow = new PopupWindow(listLayout, etEmail.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setHeight(Listheight >= 460 ? 460 : Listheight);
        mSelectWindow.setOnDismissListener(this);
        mSelectWindow.showAsDropDown(etEmail, 10, 0);
        // Flipped back to the down arrow in onDismiss, which this instance receives as the dismiss
        // listener.
        ivOption.setImageDrawable(getResources().getDrawable(R.drawable.tz_icon_up));
    }

    /*****
     * 账号登录
     ************/
    private void doAccountLogin() {
        // The raw field text goes to TzUserUtil.checkInputIsOk, and no request is made unless it
        // returns true.
        String name = etEmail.getText().toString();
        String pwd = etPwd.getText().toString();
        if (TzUserUtil.checkInputIsOk(this, name, pwd)) {
            dlLogin(name, pwd);
        }
    }

    /**
     * The password is sent as an MD5 digest from MD5.getMD5String. The caller keeps the typed text
     * for local storage.
     */
    private String getLoginJson(String userName, String pwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            jsonObject.put("username", userName);
            jsonObject.put("passwd", MD5.getMD5String(pwd));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the guest and third-party paths, no stateCode is checked here. Success is inferred
     * from a data object being present, and getJSONObject throws when it is missing, which
     * restores the form.
     */
    private void dlLogin(String username, String pwd) {
        hideFrameLayout();
        showLoad(true);
        TzSdk.getInstance().customEvent(EventKey.eventKey20);
        HttpUtility.getInstance().getResult("ZhLogin",
                getLoginJson(username, pwd), TzApi.TZ_SUPER_LOGIN, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // the response carries the session id, so it is not logged
                            TzLog.e(TAG, "dlLogin");
                            JSONObject object = new JSONObject(result);
                            JSONObject jsonObject = object.getJSONObject("data");
                            // optString yields an empty string when login_days is absent.
                            TzSdk.getInstance().eventUserLogin(jsonObject.optString("login_days"));

                            TzParams.userUid = jsonObject.optString("uid");
                            // Name and password stored locally are the ones typed, with the
                            // password in plain form rather than the hash that was sent.
                            TzParams.userName = username;
                            TzParams.userPwd = pwd;
                            TzSpUtils.saveAccount(LoginActivity.this, TzParams.userName, TzParams.userPwd, TzParams.userName);
                            TzDbUtils.getInstance().insertData(LoginActivity.this, TzParams.userName, TzParams.userPwd);

                            TzSdk.getInstance().customEvent(EventKey.eventKey21);

                            String userName = jsonObject.optString("user_name");
                            String sid = jsonObject.optString("sid");
                            // optInt returns 0 for a missing or non-numeric value, so each string
                            // is never empty, and a flag becomes true only when the value is 1.
                            // For example, isBindFb 1 gives "1" and true, while a missing isBindFb
                            // gives "0" and false.
                            String bindingEmail = String.valueOf(jsonObject.optInt("isBindEmail"));
                            String bindingFB = String.valueOf(jsonObject.optInt("isBindFb"));
                            String bindingGoogle = String.valueOf(jsonObject.optInt("isBindGoogle"));
                            TzParams.IS_BIND_MAIL = !TzString.isEmpty(bindingEmail) && bindingEmail.equals("1");
                            TzParams.IS_BIND_FB = !TzString.isEmpty(bindingFB) && bindingFB.equals("1");
                            TzParams.IS_BIND_GOOGLE = !TzString.isEmpty(bindingGoogle) && bindingGoogle.equals("1");

                            // The response's user_name and sid must both be non-empty. Otherwise
                            // the form returns without any toast, even though the account was
                            // already saved above.
                            if (TzString.isAllNotEmpty(userName, sid)) {
                                TzSdk.getInstance().customEvent(EventKey.eventKey23);
                                showLoginSuccessView(userName, sid, TzParams.userUid);
                            } else {
                                showFrameLayout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showFrameLayout();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        try {
                            // The form is restored before the error text is shown.
                            showFrameLayout();
                            showToast(error);
                            TzSdk.getInstance().customEvent(EventKey.eventKey22);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFrameLayout();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Dismisses the loader that dlLogin showed.
                        disLoad();
                    }
                });
    }

    /**
     * Packs username, sid and uid into a JSON string for TzSdk's loginCallback, then closes the
     * screen. uid may be an empty string, because every caller reads it with optString.
     */
    private void showLoginSuccessView(String userName, String sid, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName);
            json.put("sid", sid);
            json.put("uid", uid);
            TzSdk.getInstance().loginCallback.onLoginSuccess(json.toString());
            // finish() runs only after the callback returns without throwing JSONException.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showFrameLayout();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers receive every result, and only the ones already created are called.
        super.onActivityResult(requestCode, resultCode, data);
        if (mGgHelper != null) {
            mGgHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (mFbHelper != null) {
            mFbHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Third-party body. channel, udid and platform are always set, while openId, nickname, email
     * and token_for_business are added only when non-empty. For example, the Google path passes an
     * empty token, so that key is left out.
     */
    private String getDataJson(String thirdType, String nickName, String email, String open_id, String token_for_business) {
        JSONObject jsonObject = new JSONObject();
        try {
            TzLog.e(TAG, "getDataJson:" + thirdType + "_" + nickName + "_" + email + "_" + open_id + "_" + token_for_business);
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            if (!TzString.isEmpty(open_id)) {
                jsonObject.put("openId", open_id);
            }

            if (!TzString.isEmpty(nickName)) {
                jsonObject.put("nickname", nickName);
            }
            if (!TzString.isEmpty(email)) {
                jsonObject.put("email", email);
            }
            if (!TzString.isEmpty(token_for_business)) {
                jsonObject.put("token_for_business", token_for_business);
            }

            jsonObject.put("platform", thirdType);

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shared by the Google ("6") and Facebook ("3") paths. The type decides which login flag is
     * set and which registration label is reported. No loader is shown here, and onCompleted does
     * nothing.
     */
    private void otherLogin(String type, String nickName, String email, String open_id, String token_for_business) {
        TzSdk.getInstance().customEvent(EventKey.eventKey31);
        HttpUtility.getInstance().getResult("otherLogin",
                getDataJson(type, nickName, email, open_id, token_for_business), TzApi.TZ_THIRD_LOGIN, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            // the response carries the account password, so it is not logged
                            TzLog.e("otherLogin", "onSuccess");
                            JSONObject object = new JSONObject(result);
                            // Same stateCode rule as the guest path: anything other than
                            // TzApi.HttpOk is shown as a failure and the form returns.
                            String stateCode = object.getString("stateCode");
                            String message = object.getString("message");

                            if (TzString.isEmpty(stateCode)
                                    || !stateCode.equals(TzApi.HttpOk)) {//账号异常
                                if (!TzString.isEmpty(message)) {
                                    showToast(message);
                                } else {
                                    showToast(getString(R.string.tz_login_google_fail));
                                }
                                showFrameLayout();
                                return;
                            }

                            //保存用户
                            TzSdk.getInstance().customEvent(EventKey.eventKey32);
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");

                            TzSdk.getInstance().eventUserLogin(jsonObject.optString("login_days"));

                            // These reads use optString, so missing fields become empty strings
                            // instead of throwing, and empty credentials are still saved.
                            TzParams.userName = jsonObject.optString("user_name");
                            TzParams.userPwd = jsonObject.optString("password");
                            TzParams.userUid = jsonObject.optString("uid");
                            TzSpUtils.saveAccount(LoginActivity.this, TzParams.userName, TzParams.userPwd, TzParams.userName);
                            TzDbUtils.getInstance().insertData(LoginActivity.this, TzParams.userName, TzParams.userPwd);

                            // Defaults to 0, so a response without isnew is treated as an existing
                            // account and no registration is reported.
                            int isnew = jsonObject.optInt("isnew", 0);

                            try {
                                // Same conversion as in dlLogin: a flag is true only when the
                                // value is 1.
                                String bindingEmail = String.valueOf(jsonObject.optInt("isBindEmail"));
                                String bindingFB = String.valueOf(jsonObject.optInt("isBindFb"));
                                String bindingGoogle = String.valueOf(jsonObject.optInt("isBindGoogle"));
                                TzParams.IS_BIND_MAIL = !TzString.isEmpty(bindingEmail) && bindingEmail.equals("1");
                                TzParams.IS_BIND_FB = !TzString.isEmpty(bindingFB) && bindingFB.equals("1");
                                TzParams.IS_BIND_GOOGLE = !TzString.isEmpty(bindingGoogle) && bindingGoogle.equals("1");

                                // type "3" sets the Facebook flag and type "6" the Google flag.
                                // Registration is reported only when isnew is 1.
                                if ("3".equals(type)) {
                                    TzParams.isFacebookLogin = true;
                                    if (isnew == 1) {
                                        TzSdk.getInstance().userRegister("FaceBook");
                                    }
                                }
                                if ("6".equals(type)) {
                                    TzParams.isGoogleLogin = true;
                                    if (isnew == 1) {
                                        TzSdk.getInstance().userRegister("Google");
                                    }
                                }

                                TzSdk.getInstance().customEvent(EventKey.eventKey34);
                                // Unlike dlLogin, user_name and sid are not checked for emptiness
                                // before being handed to the callback.
                                showLoginSuccessView(jsonObject.optString("user_name"), jsonObject.optString("sid"), TzParams.userUid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showFrameLayout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showFrameLayout();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        try {
                            TzLog.e(TAG, "otherLogin:" + error);
                            TzSdk.getInstance().customEvent(EventKey.eventKey33);
                            // The failure text is a fixed resource string, and the server's error
                            // string is only logged.
                            showToast(getString(R.string.tz_login_google_fail));
                            showFrameLayout();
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
     * Closes the popup and fills both fields from the chosen saved account.
     */
    @Override
    public void onItemClicked(int positon) {
        mSelectWindow.dismiss();
        etEmail.setText(tz_UserModels.get(positon).name);
        etPwd.setText(tz_UserModels.get(positon).pwd);
    }

    /**
     * Asks for confirmation first. On confirm, the fields are cleared if they show the account
     * being deleted, the row is deleted from the database by name, and the entry is removed from
     * the list. Finally the popup is dismissed and the adapter notified.
     */
    @Override
    public void onDelBtnClicked(final int position) {
        final CommonDialog commonDialog = new CommonDialog(LoginActivity.this, getResources().getString(R.string.tz_del_account_msg),
                new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClickConfirm() {
                        try {
                            // The email field is compared only when it is not empty, so an empty
                            // field is never matched against an entry.
                            if (!TextUtils.isEmpty(Objects.requireNonNull(etEmail.getText()).toString()))
                                if (tz_UserModels.get(position).name.equals(etEmail.getText().toString())) {
                                    etEmail.setText("");
                                    etPwd.setText("");
                                }
                            // The row is deleted while position still points at this entry. After
                            // remove(position), the same index refers to the next account.
                            TzDbUtils.getInstance().delData(LoginActivity.this, tz_UserModels.get(position).name);
                            tz_UserModels.remove(position);
                            mSelectWindow.dismiss();
                            selectListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    @Override
    public void onDismiss() {
        // Restores the down arrow after any dismissal, whether from an item tap, a delete or a
        // touch outside.
        ivOption.setImageDrawable(getResources().getDrawable(R.drawable.tz_icon_down));
    }

    @Override
    public void onDestroy() {
        // The database is closed before the superclass teardown.
        TzDbUtils.getInstance().closeDb();
        super.onDestroy();
    }

    @Override
    public void onGoogleAuthSignIn(FirebaseUser account, String sid, String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("Id", account.getUid());
            json.put("DisplayName", account.getDisplayName());
            json.put("Email", account.getEmail());
            TzLog.w(TAG, "signInResult: Success=" + json.toString());
            TzSdk.getInstance().customEvent(EventKey.eventKey29);
            otherLogin("6", account.getDisplayName(), account.getEmail(), sid, "");
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(R.string.tz_login_google_fail));
            showFrameLayout();
        }
    }

    @Override
    public void onGoogleAuthSignInFailed(int errorCode, String message) {
        try {
            TzLog.e(TAG, "onGoogleAuthSignIn");
            TzSdk.getInstance().customEvent(EventKey.eventKey30);
            showToast(getResources().getString(R.string.tz_login_google_fail) + errorCode);
            showFrameLayout();
        } catch (Exception e) {
            e.printStackTrace();
            showFrameLayout();
        }
    }

    @Override
    public void onGoogleAuthSignOut(boolean show) {
        TzLog.e(TAG, "onGoogleAuthSignOut");
    }

    @Override
    public void onFbSignInFail(int error, String errorMessage) {
        try {
            TzLog.e(TAG, "onFbSignInFail:" + error + "_" + errorMessage);
            TzSdk.getInstance().customEvent(EventKey.eventKey37);
            showToast(getResources().getString(R.string.tz_login_facebook_fail) + error);
            showFrameLayout();
        } catch (Exception e) {
            e.printStackTrace();
            showFrameLayout();
        }
    }

    @Override
    public void onFbSignInSuccess() {
        TzLog.e(TAG, "onFbSignInSuccess");
    }

    @Override
    public void onFbProfileReceived(FacebookUser facebookUser) {
        try {
            if (facebookUser != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("Id", facebookUser.token_for_business);
                    json.put("DisplayName", facebookUser.name);
                    json.put("Email", facebookUser.email);
                    TzLog.w(TAG, "signInResult: Success=" + json.toString());
                    TzSdk.getInstance().customEvent(EventKey.eventKey36);
                    otherLogin("3", facebookUser.name, facebookUser.email, facebookUser.facebookID, facebookUser.token_for_business);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.tz_login_google_fail));
                    showFrameLayout();
                }
            } else {
                showFrameLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFrameLayout();
        }
    }

    @Override
    public void onFBSignOut() {
        TzLog.e(TAG, "onFBSignOut");
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity, and the delayed SignIn calls run on that thread.
     */
    Handler mHandler = new Handler() {
    };

}
