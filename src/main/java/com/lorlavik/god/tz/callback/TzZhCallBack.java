/*
 * Reports login success with a message string, or failure with no detail.
 */
package com.lorlavik.god.tz.callback;

public interface TzZhCallBack {
    void onLoginSuccess(String msg);//登录结果，成功
    void onLoginFail();//登录结果，失败
}
