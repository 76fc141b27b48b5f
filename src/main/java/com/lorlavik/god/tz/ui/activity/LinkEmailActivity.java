/*
 * Binds an email address to the account already signed in, using the code the server mails to that
 * address. The account comes from static TzParams fields: userName and userUid go into each
 * request, and userPwd is saved with the new email. A code request that succeeds posts message 0
 * to mHandler, which starts the resend countdown. The bind itself runs from a confirm button that
 * is enabled only while both fields have text. On success it updates the saved account, sets
 * IS_BIND_MAIL and ISBINDEAILSUCCESS, and finishes. TzSdk custom events are reported on opening,
 * closing, going back, each bind attempt, success and transport failure.
 */
package com.lorlavik.god.tz.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.callback.IEditTextChangeListener;
import com.lorlavik.god.tz.db.TzDbUtils;
import com.lorlavik.god.tz.event.EventKey;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.base.BaseActivity;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.ui.load.TzLoading;
import com.lorlavik.god.tz.ui.view.ClearEditText;
import com.lorlavik.god.tz.ui.view.CountdownView;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzToast;
import com.lorlavik.god.tz.utils.TzUserUtil;
import com.lorlavik.god.tz.utils.WorksSizeCheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkEmailActivity extends BaseActivity {

    ClearEditText etEmail, etCode;
    private CountdownView tvCode;
    RelativeLayout rlClose, rlBack;
    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_activity_email_link);
        initView();
        // Cleared on every creation, so the flag is true only after a bind has succeeded since the
        // latest onCreate.
        TzParams.ISBINDEAILSUCCESS = false;
    }

    private void initView() {
        etEmail = findViewById(R.id.et_email);
        etCode = findViewById(R.id.et_code);
        rlClose = findViewById(R.id.rl_bind_email_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and back both just finish; they differ only in the event key they report
                // (58 or 59).
                TzSdk.getInstance().customEvent(EventKey.eventKey58);
                finish();
            }
        });
        rlBack = findViewById(R.id.rl_bind_email_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzSdk.getInstance().customEvent(EventKey.eventKey59);
                finish();
            }
        });
        tvCode = findViewById(R.id.tv_code_resend);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doVerifyEmail();
            }
        });
        btnConfirm = findViewById(R.id.btn_confirm_bind);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBindEmail();
            }
        });
        //添加监听，
        btnConfirmState(false);
        // The button starts disabled, and the watcher on both fields flips it through
        // btnConfirmState. If that setup throws, the button is enabled so the user is not left
        // unable to bind.
        try {
            new WorksSizeCheckUtil.textChangeListener(btnConfirm).addAllEditText(etEmail, etCode);
            // The listener is set through a static method of WorksSizeCheckUtil rather than on the
            // watcher instance created just above.
            WorksSizeCheckUtil.setChangeListener(new IEditTextChangeListener() {
                @Override
                public void textChange(boolean hasContent) {
                    btnConfirmState(hasContent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnConfirmState(true);
        }
        // eventKey52 is reported each time the screen is built, before any user action.
        TzSdk.getInstance().customEvent(EventKey.eventKey52);
    }

    /**
     * The enabled state and the background drawable are always changed together, so the look
     * matches whether taps are accepted.
     */
    public void btnConfirmState(boolean isFlag) {
        if (isFlag) {
            btnConfirm.setEnabled(true);//btn_confirm_bind
            btnConfirm.setBackgroundResource(R.drawable.tz_sure_button_bg);
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.tz_binded_btn_bg);
        }
    }

    /**
     * 点击获取验证，请求接口
     */
    private void doVerifyEmail() {
        String email = etEmail.getText().toString();
        if (TzUserUtil.checkEmail(this, email)) {
            TzLoading.showLoading(this, getResources().getString(R.string.tz_get_yzm), true);
            // Uses the signed-in TzParams.userName; the empty code keeps the code field out of
            // this request.
            HttpUtility.getInstance().getResult("doVerifyEmail", getCodeJson(email, TzParams.userName, ""), TzApi.TZ_EMAIL_CODE, new HttpCallBack() {
                @Override
                public void onSuccess(String resultStr) {
                    try {
                        TzLog.e("doVerifyEmail", resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.getString("stateCode");
                        String message = jsonObject.getString("message");
                        if (!TzString.isEmpty(code) && code.equals(TzApi.HttpOk)) {
                            // Success is handed to mHandler as message 0, which starts the
                            // countdown and shows the success toast.
                            mHandler.sendEmptyMessage(0);
                            TzLog.e("doVerifyEmail", jsonObject.getJSONObject("data").optString("deadline"));
                        } else if (!TzString.isEmpty(message)) {
                            TzToast.toast(LinkEmailActivity.this, message);
                        } else {
                            TzToast.toast(LinkEmailActivity.this, TzString.getString(LinkEmailActivity.this, R.string.tz_yzm_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    TzLog.e("doVerifyEmail", msg);
                    TzToast.toast(LinkEmailActivity.this, msg);
                }

                @Override
                public void onCompleted() {
                    TzLoading.stopLoading();
                }
            });
        }
    }

    /**
     * 获取验证码拼接json
     */
    private String getCodeJson(String email, String userName, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", TzParams.AppChannel);
            jsonObject.put("udid", TzParams.AndroidId);
            jsonObject.put("email", email);
            jsonObject.put("type", "bindemail");
            if (!TzString.isEmpty(userName)) {
                jsonObject.put("username", userName);
            }
            if (!TzString.isEmpty(code)) {
                jsonObject.put("code", code);
            }
            jsonObject.put("userid", TzParams.userUid); //userUid
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 绑定邮箱
     */
    private void doBindEmail() {
        String email = etEmail.getText().toString();
        String code = etCode.getText().toString();
        // TzUserUtil.checkEmailAndCode must accept both inputs before the loading dialog, the
        // attempt event and the request.
        if (TzUserUtil.checkEmailAndCode(this, email, code)) {
            TzLoading.showLoading(this, getResources().getString(R.string.tz_email_bind), true);
            // eventKey53 counts bind requests actually sent, not button taps rejected by
            // validation.
            TzSdk.getInstance().customEvent(EventKey.eventKey53);
            HttpUtility.getInstance().getResult("doBindEmail", getCodeJson(email, TzParams.userName, code), TzApi.TZ_EMAIL_BIND, new HttpCallBack() {
                @Override
                public void onSuccess(String resultStr) {
                    try {
                        TzLog.e("doBindEmail", resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.getString("stateCode");
                        String message = jsonObject.getString("message");
                        if (!TzString.isEmpty(code) && code.equals(TzApi.HttpOk)) {
                            TzToast.toast(LinkEmailActivity.this, TzString.getString(LinkEmailActivity.this, R.string.tz_bind_success));
                            TzSdk.getInstance().customEvent(EventKey.eventKey54);
                            //绑定邮箱成功更新账号
                            TzDbUtils.getInstance().insertData(LinkEmailActivity.this, email, TzParams.userPwd);
                            // The account is re-saved under the new email with the unchanged
                            // password held in TzParams.userPwd, in both the database and shared
                            // preferences.
                            TzSpUtils.saveAccount(LinkEmailActivity.this, email, TzParams.userPwd, email);
                            //绑定成功成绩绑定的标识；
                            TzParams.IS_BIND_MAIL = true;
                            // Both flags are set before finish(), so they are already true when
                            // the previous screen resumes.
                            TzParams.ISBINDEAILSUCCESS = true;
                            TzToast.toast(LinkEmailActivity.this, TzString.getString(LinkEmailActivity.this, R.string.tz_bind_success));
                            finish();
                        } else if (!TzString.isEmpty(message)) {
                            TzToast.toast(LinkEmailActivity.this, message);
                        } else {
                            TzToast.toast(LinkEmailActivity.this, TzString.getString(LinkEmailActivity.this, R.string.tz_bind_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Reporting and toasting are wrapped so an exception here does not escape the
                    // callback.
                    try {
                        TzLog.e("doBindEmail", msg);
                        // eventKey55 covers transport failures only; a non-OK state code shows the
                        // server message without reporting an event.
                        TzSdk.getInstance().customEvent(EventKey.eventKey55);
                        TzToast.toast(LinkEmailActivity.this, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCompleted() {
                    TzLoading.stopLoading();
                }
            });
        }
    }

    /**
     * Built with no Looper argument, the Handler runs on the thread that creates the activity,
     * which is the main thread. Only what == 0 does anything; other values fall through to the
     * empty default.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tvCode.start();// 调用开始方法
                    showToast(getString(R.string.tz_yzm_success));
                    break;

                default:
                    break;
            }
        }
    };
}
