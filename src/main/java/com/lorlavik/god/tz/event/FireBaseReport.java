/*
 * Sends events to Firebase Analytics through one lazily created shared instance. initFireBase must
 * run before any logging, since both logEvent overloads use the analytics field it sets. fireReg,
 * fireLogin and fireCustom each build a FireBaseParams with fixed parameter keys and send it
 * through the two-argument logEvent. Each does this inside a try block that prints and swallows
 * failures.
 */
package com.lorlavik.god.tz.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzLog;

public class FireBaseReport {
    private static FireBaseReport sInstance;
    private FirebaseAnalytics mFireBaseAnalytics;
    Context mContext;
    private FireBaseReport() {
    }

    public static FireBaseReport getInstance() {
        if (sInstance == null) {
            sInstance = new FireBaseReport();
        }
        return sInstance;
    }

    /**
     * 初始化sdk
     */
    public void initSdk(Context context) {
        try {
            TzLog.d("FireBaseReport", "initSdk");
            if (context != null) {
                this.mContext = context;
            } else {
                TzLog.d("FireBaseReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initFireBase(Context context) {
        // Gets the analytics instance from the application context, whatever kind of context is
        // passed in.
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public void logEvent(String event, FireBaseParams params) {
        // A null params object sends the event with a null bundle, that is, with no parameters.
        // This overload catches no exceptions itself.
        Bundle bundle = params == null ? null : params.getBundleParams();
        mFireBaseAnalytics.logEvent(event, bundle);
    }

    /**
     * 注册成功上报
     *
     * @param eventName
     * @param register_type
     */
    public void fireReg(String eventName, String register_type) {
        try {
            FireBaseParams params = new FireBaseParams.Builder()
                    .param1("method", register_type)
                    .build();
            // Calls through getInstance() rather than this, which is the same shared object.
            FireBaseReport.getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 登录成功上报
     *
     * @param eventName
     * @param loginName
     */
    public void fireLogin(String eventName, String loginName) {
        try {
            // start_date is whatever TzAppTool.getTrueTimeNow() returns, and content carries the
            // login name.
            FireBaseParams params = new FireBaseParams.Builder()
                    .param1("start_date", TzAppTool.getTrueTimeNow())
                    .param2("content", loginName)
                    .build();
            FireBaseReport.getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义上报
     *
     * @param eventName
     * @param type
     */
    public void fireCustom(String eventName, String type) {
        try {
            FireBaseParams params = new FireBaseParams.Builder()
                    .param1("eventParam1", type)
                    .build();
            FireBaseReport.getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEvent(String event) {
        try {
            // Unlike the two-argument overload, this parameterless variant catches its own
            // exceptions, including one from a call made before initFireBase.
            mFireBaseAnalytics.logEvent(event, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
