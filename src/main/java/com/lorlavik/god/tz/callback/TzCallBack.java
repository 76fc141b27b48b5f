package com.lorlavik.god.tz.callback;

public interface TzCallBack {
    void onInitSuccess();//初始化结果，成功
    void onInitFail(String msg);//初始化结果，失败
    void onLoginSuccess(String msg);//登录结果，成功
    void onLoginCancel();//登录结果，取消
    void onLoginFail(String msg);//登录结果，失败
    void onLogOut();//登出
    void onPayFail(String msg);//支付结果，失败
    void onPaySuccess(String msg);//支付结果，成功
    void onPayCancel();//支付结果，取消
    void onExitGame();//退出游戏

}
