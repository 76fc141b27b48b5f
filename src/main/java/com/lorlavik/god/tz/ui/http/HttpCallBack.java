/*
 * Callback through which the HTTP utilities report a reply or an error text, then completion.
 */
package com.lorlavik.god.tz.ui.http;

public interface HttpCallBack {
    void onSuccess(String jsonData);
    void onFail(String error);
    void onCompleted();
}
