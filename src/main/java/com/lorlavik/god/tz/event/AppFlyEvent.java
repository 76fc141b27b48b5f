/*
 * Wraps the AppsFlyer SDK behind one lazily created shared instance. initAppFly registers the app
 * key with a conversion listener that only logs what it receives, then starts tracking. initSdk
 * separately stores the context that every report uses later. Each report method fills a map with
 * fixed AppsFlyer parameter names and hands it to eventTrack, which logs the event and swallows
 * any exception. Reports made before initSdk receives a non-null context pass a null context to
 * logEvent.
 */
package com.lorlavik.god.tz.event;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lorlavik.god.tz.utils.TzLog;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 事件埋点
 */
public class AppFlyEvent {
    private final String LOG_TAG = "AppFlyEvent";
    private static AppFlyEvent instance;
    /**
     * Set only by initSdk; initAppFly does not store its context argument here.
     */
    Context mContext;

    private AppFlyEvent() {

    }

    public static AppFlyEvent getInstance() {
        if (instance == null) {
            instance = new AppFlyEvent();
        }
        return instance;
    }

    /**
     * 初始化sdk
     *
     * @param context
     */
    public void initSdk(Context context) {
        try {
            TzLog.d(LOG_TAG, "initSdk");
            // A null context is logged and ignored, so any context stored earlier is kept.
            if (context != null) {
                this.mContext = context;
            } else {
                TzLog.d(LOG_TAG, "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化AppFly
     *
     * @param context
     */
    public void initAppFly(Context context, String afAppKey) {
        // Each callback only writes the received attribution data or error text to the log;
        // nothing is stored or forwarded.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    TzLog.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                TzLog.d(LOG_TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    TzLog.d(LOG_TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                TzLog.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the key and listener before start begins tracking. Both use the context
        // passed here, not mContext.
        AppsFlyerLib.getInstance().init(afAppKey, conversionDataListener, context);
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * 设置AppFly的userID
     */
    public void setUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * 完成新手任务上报Appfly
     */
    public void successTutorialSuperPost() {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventTrack("af_tutorial_completion", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册上报
     *
     * @param userName
     * @param userId
     * @param registerType
     */
    public void registerSuperPost(String userName, String userId, String registerType) {
        // The userName, userId and mode values copy the arguments directly; HashMap keeps a null
        // argument as a null value.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userName", userName);
            eventValue.put("userId", userId);
            eventValue.put("mode", registerType);
            eventTrack("af_complete_registration", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登陆成功的深度事件上报
     *
     * @param event event
     * @param Days  days
     */
    public void keepSuperPost(String event, String Days) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The caller chooses the event name; only the day count is sent, as a string under
            // loginDays.
            eventValue.put("loginDays", Days);
            eventTrack(event, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 充值上报
     *
     * @param amount
     * @param orderId      orderid
     * @param currencyUnit
     */
    public void czSuperPost(String amount, String orderId, String currencyUnit) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The same amount string fills both price and revenue. Example: czSuperPost("4.99",
            // "o1", "USD") sends af_purchase with af_price and af_revenue "4.99", af_currency
            // "USD" and af_order_id "o1".
            eventValue.put("af_price", amount);
            eventValue.put("af_revenue", amount);
            eventValue.put("af_currency", currencyUnit);
            eventValue.put("af_order_id", orderId);
            eventTrack("af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自定义事件上报
     *
     * @param customEvent custom
     */
    public void customSuperEvent(String customEvent) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Sends the caller's event name with an empty map, so the event carries no parameters.
            eventTrack(customEvent, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //eventTrack
    private void eventTrack(String eventName, Map<String, Object> eventValue) {
        try {
            // Every report reads the stored mContext here. Exceptions from the SDK are printed, so
            // they never reach callers of the report methods.
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
