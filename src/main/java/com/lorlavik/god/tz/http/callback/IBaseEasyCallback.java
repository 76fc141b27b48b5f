/*
 * Callback contract for a request: a response with its open connection, a failure with its
 * throwable, or cancellation.
 */
package com.lorlavik.god.tz.http.callback;

import com.lorlavik.god.tz.http.core.EasyCall;

import java.net.HttpURLConnection;

public interface IBaseEasyCallback {
    void onResponse(EasyCall call, HttpURLConnection response);

    void onFailure(EasyCall call, Throwable t);

    void onCancel();
}
