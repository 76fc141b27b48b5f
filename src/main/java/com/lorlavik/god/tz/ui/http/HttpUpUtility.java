/*
 * Sends the same kind of POST as the other utilities (data form parameter, LANGUAGE header) but
 * expects a reply shaped as state.code and data.url. onSuccess receives only the url string, not
 * the whole reply. Every failure, whether a bad code, a missing key, an empty url or a network
 * error, reports the fixed value "0" through onFail. It is a lazily created singleton.
 */
package com.lorlavik.god.tz.ui.http;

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

public class HttpUpUtility {

    private static HttpUpUtility mUtility;
    private static final Object OBJECT = new Object();
    private final String mTag;

    public HttpUpUtility() {
        this.mTag = "HttpUpUtility";
    }

    /**
     * Re-checks inside the lock so that concurrent first calls don't both construct an instance.
     */
    public static HttpUpUtility getInstance() {
        if (mUtility == null) {
            synchronized (OBJECT) {
                if (mUtility == null) {
                    mUtility = new HttpUpUtility();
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
                        // The code sits inside a nested state object here, unlike the top-level
                        // stateCode read by the other utilities.
                        JSONObject state = json.getJSONObject("state");
                        JSONObject data = json.getJSONObject("data");
                        String stateCode = state.getString("code");
                        String url = data.getString("url");
                        // An empty url counts as a failure even when the code equals TzApi.HttpOk.
                        if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)
                                && !TzString.isEmpty(url)) {
                            callBack.onSuccess(url);
                        } else {
                            // No server message is passed on; "0" is the only failure value
                            // callers see.
                            callBack.onFail("0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onFail("0");
                    }
                }

                @Override
                public void onFailure(EasyCall easyCall, Throwable e) {
                    super.onFailure(easyCall, e);
                    try {
                        // onFail is wrapped so that an exception thrown by the caller's handler is
                        // only logged.
                        callBack.onFail("0");
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onCompleted() {
                    callBack.onCompleted();
                }
            };

            //发送请求
            EasyNetwork.sendRequest(request, easyCallbackImpl);
        } catch (Exception e) {
            e.printStackTrace();
            // Building or sending the request threw, so onFail("0") runs directly inside
            // getResult.
            callBack.onFail("0");
        }
    }
}
