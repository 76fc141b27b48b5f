/*
 * Static helpers that send Facebook App Events. Each creates a fresh AppEventsLogger from the
 * context that TzSdkApp.getContext() returns and logs at once; nothing is cached between calls.
 */
package com.lorlavik.god.tz.event;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorlavik.god.tz.app.TzSdkApp;

import java.math.BigDecimal;
import java.util.Currency;

public class FbEvent {

    public static void wcRegistration(String method) {
        AppEventsLogger logger = AppEventsLogger.newLogger(TzSdkApp.getContext());
        Bundle params = new Bundle();
        params.putString("fb_registration_method", method);
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    public static void playerLoginDays(String event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(TzSdkApp.getContext());
        // Logs the caller's event name with no parameters, unlike otherPlayerLoginDays, which
        // always uses other_DayS_login and carries the day count.
        logger.logEvent(event);
    }

    public static void otherPlayerLoginDays(String LoginDays) {
        AppEventsLogger logger = AppEventsLogger.newLogger(TzSdkApp.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("LoginDays", LoginDays);
        logger.logEvent("other_DayS_login", bundle);
    }

    /**
     * @param amount
     * @param currency
     */
    public static void superPurchase(BigDecimal amount, Currency currency) {
        AppEventsLogger logger = AppEventsLogger.newLogger(TzSdkApp.getContext());
        Bundle params = new Bundle();
        params.putString("fb_currency", "USD");
        // The amount and currency arguments go to logPurchase. The bundle also carries the amount
        // as text under fb_content; for example, 9.99 becomes "9.99".
        params.putString("fb_content", String.valueOf(amount));
        logger.logPurchase(amount, currency, params);
    }

    /***
     *
     * @param event 为自定义的Event名字
     * @param content 事件的描述
     */
    public static void customSuperEvent(String event, String content) {
        AppEventsLogger logger = AppEventsLogger.newLogger(TzSdkApp.getContext());
        Bundle params = new Bundle();
        // Attaches the description under fb_content to whatever custom event name is given.
        params.putString("fb_content", content);
        logger.logEvent(event, params);
    }
}
