/*
 * Sets up the app process: it installs multidex first, then onCreate stores the application
 * context in a static field and runs startup steps in a fixed order. The steps read the app id and
 * channel from manifest meta-data, configure the network layer, then start Facebook, AppsFlyer and
 * Firebase reporting. The static context stays null until onCreate runs, and the network setup
 * reads it, so that step must stay after the assignment.
 */
package com.lorlavik.god.tz.app;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.lorlavik.god.tz.event.AppFlyEvent;
import com.lorlavik.god.tz.event.FireBaseReport;
import com.lorlavik.god.tz.http.EasyNetwork;
import com.lorlavik.god.tz.http.EasyNetworkConfig;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzLog;

public class TzSdkApp extends MultiDexApplication {

    private static Context mAppContext;

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return mAppContext;
    }

    /**
     * 从app的manifest中获取 渠道号和appid
     */
    private void initData() {
        try {
            String appId = TzAppTool.getMataDataValue(this, "TOUZI_APPID");
            String appChannel = TzAppTool.getMataDataValue(this, "TOUZI_CHANNEL");
            // Keeps the text after the first underscore, so "ab_123" gives "123"; with no
            // underscore indexOf is -1 and the whole value is kept. A null value throws here, the
            // catch only logs it, and TzParams keeps its prior values.
            TzParams.AppId = appId.substring(appId.indexOf("_") + 1);
            TzParams.AppChannel = appChannel.substring(appChannel.indexOf("_") + 1);
            TzLog.e("TzApp", TzParams.AppId + "_" + TzParams.AppChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initFireBase() {
        FireBaseReport.getInstance().initSdk(TzSdkApp.this);
        FireBaseReport.getInstance().initFireBase(TzSdkApp.this);
        FirebaseApp.initializeApp(this);
    }

    private void initAppFlyer() {
        AppFlyEvent.getInstance().initSdk(TzSdkApp.this);
        AppFlyEvent.getInstance().initAppFly(TzSdkApp.this, TzAppTool.getMataDataValue(this, "AF_DEV_KEY"));
    }

    private void initFacebook() {
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);
    }

    private void sHttpConfig() {
        EasyNetworkConfig easyNetworkConfig = new EasyNetworkConfig();
        easyNetworkConfig.setOpenRetry(false); // 设置重试机制
        easyNetworkConfig.setRetryIntervalMillis(3000L); // 设置重试机制
        easyNetworkConfig.setContext(mAppContext); // 设置Context
        EasyNetwork.initializeConfig(easyNetworkConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so classes in secondary dex files can load before onCreate
        // runs its startup steps.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/lorlavik/god/tz/app/TzSdkApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // Assigned before the init steps because sHttpConfig hands this field to the network
        // config.
        mAppContext = getApplicationContext();

        super.onCreate();
        initData();
        sHttpConfig();
        initFacebook();
        initAppFlyer();
        initFireBase();
    }
}
