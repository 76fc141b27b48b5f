/*
 * Defines the contract an SDK implementation fulfils. realInit, realLogin, realLogout, realExit
 * and realPsy take an Activity and report outcomes only through the supplied TzCallBack, since
 * every method returns void. userRegister and realUpRole take no callback. The remaining methods
 * mirror the Activity lifecycle methods plus onNewIntent and onActivityResult, so a host can
 * forward those events unchanged.
 */
package com.lorlavik.god.tz.callback;

import android.app.Activity;
import android.content.Intent;

import com.lorlavik.god.tz.model.TzInitModel;
import com.lorlavik.god.tz.model.TzPayModel;
import com.lorlavik.god.tz.model.TzRoleModel;

public interface TzSdkInterface {
    void realInit(Activity activity, boolean isdebug, String serverClientId, TzInitModel initModel, TzCallBack callBack);
    void realLogin(Activity activity, TzCallBack callBack);
    void realLogout(Activity activity, boolean isNeedShowLoginUi, TzCallBack callBack);
    void realExit(Activity activity,  TzCallBack callBack);
    void realPsy(Activity activity, TzPayModel payModel, TzCallBack callBack);
    void userRegister(String way);
    void realUpRole(Activity activity, TzRoleModel roleModel);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onReStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);
}
