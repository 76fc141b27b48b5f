/*
 * Resets an account password through an emailed verification code, then returns to the login
 * screen. The user first taps the resend control, and doVerifyEmail asks the server to mail a
 * code. On success it starts the countdown and keeps the server's user_name in userName. The
 * submit button then runs doSetPwd, which sends the email, that user name, the code and the new
 * password. On success it stores the new credentials locally and opens LoginActivity. getCodeJson
 * builds both request bodies: a non-empty code is what adds the password fields.
 */
package com.lorlavik.god.tz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.db.TzDbUtils;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.base.BaseActivity;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.ui.view.ClearEditText;
import com.lorlavik.god.tz.ui.view.CountdownView;
import com.lorlavik.god.tz.ui.view.PasswordEditText;
import com.lorlavik.god.tz.utils.MD5;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzScreenUtils;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 邮箱重置（邮箱填写验证码，修改密码）
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Input fields are bound once in initView and read on each tap; no text is cached between
     * requests.
     */
    private ClearEditText etEmail, etCode;
    private PasswordEditText etPwd,etPwd2;
    private CountdownView tvCode;
    /**
     * Starts empty, so a reset sent before any successful code request uses the email as the
     * username (see getCodeJson).
     */
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_dialog_reset);
        initView();
    }

    public void initView() {
        // Closing does not just finish; it reopens the login screen, the same exit a successful
        // reset takes.
        findViewById(R.id.iv_close).setOnClickListener(view -> startLoginUi());
        findViewById(R.id.tv_submit).setOnClickListener(this);
        etEmail = findViewById(R.id.et_email);
        etPwd = findViewById(R.id.et_password);
        etPwd2 = findViewById(R.id.et_password2);
        etCode = findViewById(R.id.et_code);
        tvCode = findViewById(R.id.tv_code_resend);
        tvCode.setOnClickListener(this);
        FrameLayout contentView = findViewById(R.id.fl_content);
        // The cast needs fl_content's parent in tz_dialog_reset to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        TzScreenUtils.setUiParams2(this,lp,contentView);
    }

    @Override
    public void onClick(View v) {
        // Only submit and resend are routed here; the close icon has its own lambda.
        int id = v.getId();
        if (id == R.id.tv_submit) {
            doSetPwd();
        } else if (id == R.id.tv_code_resend) {
            doVerifyEmail();
        }
    }

    /**
     * 点击获取验证，请求接口
     */
    private void doVerifyEmail() {
        String email = etEmail.getText().toString();
        // Nothing is sent, and no loading indicator shown, unless TzUserUtil.checkEmail accepts
        // the address.
        if (TzUserUtil.checkEmail(this, email)) {
            showLoad(true);
            // Empty user name, code and password make getCodeJson send the email as username and
            // leave out the code and password fields.
            HttpUtility.getInstance().getResult("doVerifyEmail", getCodeJson(email, "", "", ""), TzApi.TZ_EMAIL_CODE, new HttpCallBack() {
                @Override
                public void onSuccess(String resultStr) {
                    try {
                        TzLog.e(TAG, "doVerifyEmail:" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // getString throws JSONException when stateCode or message is absent; the
                        // catch only prints it, so the user sees no toast.
                        String code = jsonObject.getString("stateCode");
                        String message = jsonObject.getString("message");
                        if (!TzString.isEmpty(code) && code.equals(TzApi.HttpOk)) {
                            // The countdown only starts on an OK state code, so a failed request
                            // leaves the resend control usable at once.
                            tvCode.start();
                            showToast(getString(R.string.tz_yzm_success));
                            // optString yields "" when user_name is absent, and getCodeJson then
                            // falls back to the email; a missing data object throws instead and
                            // skips the rest of this branch.
                            userName = jsonObject.getJSONObject("data").optString("user_name");
                            TzLog.e(TAG, "doVerifyEmail:" + jsonObject.getJSONObject("data").optString("deadline"));
                        } else if (!TzString.isEmpty(message)) {
                            showToast(message);
                        } else {
                            showToast(getString(R.string.tz_yzm_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    TzLog.e(TAG, "doVerifyEmail_onFail:" + msg);
                    showToast(msg);
                }

                @Override
                public void onCompleted() {
                    // Pairs with showLoad(true) above to hide the loading indicator once the
                    // request ends.
                    disLoad();
                }
            });
        }
    }

    /**
     * 获取验证码拼接json,修改密码调此参数缺少验证码和密码字段
     */
    private String getCodeJson(String email, String userName, String code, String passWord) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            jsonObject.put("email", email);
            jsonObject.put("type", "resetpass");
            if (!TzString.isEmpty(userName)) {
                jsonObject.put("username", userName);
            } else {
                jsonObject.put("username", email);
            }
            // The password fields depend on the code, not on the password, so a request with an
            // empty code never carries a password.
            if (!TzString.isEmpty(code)) {
                jsonObject.put("code", code);
                jsonObject.put("passwd", MD5.getMD5String(passWord));
                jsonObject.put("passwdMW", passWord);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 重置密码
     */
    private void doSetPwd() {
        String email = etEmail.getText().toString();
        String code = etCode.getText().toString();
        String passWord = etPwd.getText().toString();
        String passWord2 = etPwd2.getText().toString();
        // TzUserUtil.checkEmailCode must accept all four inputs before anything is sent.
        if (TzUserUtil.checkEmailCode(this, email, code, passWord, passWord2)) {
            showLoad(true);
            // Sends the user name kept from the last successful code request, or "" if there was
            // none.
            HttpUtility.getInstance().getResult("doSetPwd", getCodeJson(email, userName, code, passWord), TzApi.TZ_EMAIL_PWD, new HttpCallBack() {
                @Override
                public void onSuccess(String resultStr) {
                    try {
                        TzLog.e(TAG, "doSetPwd:" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.getString("stateCode");
                        String message = jsonObject.getString("message");
                        if (!TzString.isEmpty(code) && code.equals(TzApi.HttpOk)) {
                            showToast(getString(R.string.tz_reset_Password_success));
                            // The email is saved as the account name with the new plain password
                            // in both shared preferences and the database, before leaving for
                            // login.
                            TzSpUtils.saveAccount(FindActivity.this, email, passWord, email);
                            TzDbUtils.getInstance().insertData(FindActivity.this, email, passWord);
                            startLoginUi();
                        } else if (!TzString.isEmpty(message)) {
                            showToast(message);
                        } else {
                            showToast(getString(R.string.tz_reset_Password_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    TzLog.e(TAG, "doVerifyEmail:" + msg);
                    showToast(msg);
                }

                @Override
                public void onCompleted() {
                    disLoad();
                }
            });
        }
    }

    //启动登录界面
    private void startLoginUi() {
        // finish() removes this screen, so Back from the login screen does not come back here.
        startActivity(new Intent(FindActivity.this, LoginActivity.class));
        finish();
    }
}
