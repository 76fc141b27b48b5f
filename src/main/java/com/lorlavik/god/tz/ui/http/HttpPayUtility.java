/*
 * Sends a POST with the given JSON as the data form parameter and a LANGUAGE header taken from
 * TzParams.phoneLanguage, and reports the outcome through HttpCallBack. onSuccess receives the
 * full reply only when stateCode equals TzApi.HttpOk and data.status is "success". In every other
 * case onFail receives the server's message, or the localized request-failure string when that
 * message is empty, when parsing fails or when the network call fails. It is a lazily created
 * singleton whose only state is its log tag.
 */
package com.lorlavik.god.tz.ui.http;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.app.TzSdkApp;
import com.lorlavik.god.tz.http.EasyNetwork;
import com.lorlavik.god.tz.http.callback.StringEasyCallbackImpl;
import com.lorlavik.god.tz.http.core.EasyCall;
import com.lorlavik.god.tz.http.core.Request;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求类
 */

public class HttpPayUtility {

    private static HttpPayUtility mUtility;
    private static final Object OBJECT = new Object();
    private final String mTag;

    public HttpPayUtility() {
        this.mTag = "HttpPayUtility";
    }

    /**
     * Re-checks inside the lock so that concurrent first calls don't both construct an instance.
     */
    public static HttpPayUtility getInstance() {
        if (mUtility == null) {
            synchronized (OBJECT) {
                if (mUtility == null) {
                    mUtility = new HttpPayUtility();
                }
            }
        }
        return mUtility;
    }

    /**
     * api is used as the request URL and tag is set on the request.
     */
    public void getResult(String tag,
                          String json,
                          String api,
                          final HttpCallBack callBack) {
        try {
            Request.Builder builder = new Request.Builder().url(api).tag(tag)
                    .method(Request.Method.POST)
                    .post()
                    .addParam("data", json)
                    .addHeader("LANGUAGE",TzParams.phoneLanguage);
            Request request = builder.build();

            StringEasyCallbackImpl easyCallbackImpl = new StringEasyCallbackImpl() {

                @Override
                public void onSuccessful(String result) {
                    try {
                        TzLog.e(mTag, result);
                        JSONObject json = new JSONObject(result);
                        // getJSONObject and getString throw when a key is missing, so a reply
                        // lacking data, stateCode, message or data.status takes the JSONException
                        // branch and reports the generic failure text.
                        JSONObject json_data = json.getJSONObject("data");
                        String stateCode = json.getString("stateCode");
                        String message = json.getString("message");
                        String status = json_data.getString("status");
                        if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)
                                && !TzString.isEmpty(status) && status.equals("success")) {
                            callBack.onSuccess(result);
                        } else {
                            // For example, a reply with stateCode HttpOk but status "fail" and
                            // message "" gets the resource string; a message of "expired" would be
                            // passed on as is.
                            if (TzString.isEmpty(message)) {
                                String msg = TzSdkApp.getContext().getResources().getString(R.string.tz_http_request_fail);
                                callBack.onFail(msg);
                            } else {
                                callBack.onFail(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String msg = TzSdkApp.getContext().getResources().getString(R.string.tz_http_request_fail);
                        callBack.onFail(msg);
                    }
                }

                @Override
                public void onFailure(EasyCall easyCall, Throwable e) {
                    super.onFailure(easyCall, e);
                    try {
                        String msg = TzSdkApp.getContext().getResources().getString(R.string.tz_http_request_fail);
                        callBack.onFail(msg);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onCompleted() {
                    // Forwarded unchanged, so the caller also receives it after onSuccess or
                    // onFail.
                    callBack.onCompleted();
                }
            };

            //发送请求
            EasyNetwork.sendRequest(request, easyCallbackImpl);
        } catch (Exception e) {
            e.printStackTrace();
            // Building or sending the request threw, so onFail runs directly inside getResult on
            // the caller's thread.
            String msg = TzSdkApp.getContext().getResources().getString(R.string.tz_http_request_fail);
            callBack.onFail(msg);
        }
    }
}
