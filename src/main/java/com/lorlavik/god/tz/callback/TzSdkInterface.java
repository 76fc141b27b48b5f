package com.lorlavik.god.tz.callback;

import android.app.Activity;
import android.content.Intent;

import com.lorlavik.god.tz.model.TzInitModel;
import com.lorlavik.god.tz.model.TzPayModel;
import com.lorlavik.god.tz.model.TzRoleModel;

public interface TzSdkInterface {
    void realInit(Activity activity, boolean isdebug, String appid, TzInitModel TzInitModel, TzCallBack TzCallBack);
    void realLogin(Activity activity, TzCallBack TzCallBack);
    void realLogout(Activity activity, boolean fromuser, TzCallBack TzCallBack);
    void realExit(Activity activity,  TzCallBack TzCallBack);
    void realPsy(Activity activity, TzPayModel TzPayModel, TzCallBack TzCallBack);
    void userRegister(String mUserId);
    void realUpRole(Activity activity, TzRoleModel TzRoleModel);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onReStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity Activity);
}
