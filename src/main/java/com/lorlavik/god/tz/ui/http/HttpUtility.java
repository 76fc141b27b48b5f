/*
 * Generic POST helper that sends the JSON as the data form parameter with a LANGUAGE header and
 * reports through HttpCallBack. Success depends only on the top-level stateCode equaling
 * TzApi.HttpOk, with no data.status check, and onSuccess receives the full reply text for the
 * caller to parse. Otherwise onFail receives the server message, or the localized request-failure
 * string when that message is empty, when parsing fails or when the request fails. It is a lazily
 * created singleton.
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

public class HttpUtility {

    private static HttpUtility mUtility;
    private static final Object OBJECT = new Object();
    private final String mTag;

    public HttpUtility() {
        this.mTag = "HttpUtil";
    }

    /**
     * Re-checks inside the lock so that concurrent first calls don't both construct an instance.
     */
    public static HttpUtility getInstance() {
        if (mUtility == null) {
            synchronized (OBJECT) {
                if (mUtility == null) {
                    mUtility = new HttpUtility();
                }
            }
        }
        return mUtility;
    }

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
                        String stateCode = json.getString("stateCode");
                        // message is read before stateCode is checked, so a reply without it
                        // throws and reports the generic failure text even when stateCode is OK.
                        String message = json.getString("message");
                        if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)) {
                            callBack.onSuccess(result);
                        } else {
                            // For example, stateCode "500" with message "" yields the resource
                            // string, while message "timeout" is passed on unchanged.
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
                    // The base handler runs first, then the caller gets the localized failure
                    // text; if loading that text throws, the caller gets no onFail.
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
