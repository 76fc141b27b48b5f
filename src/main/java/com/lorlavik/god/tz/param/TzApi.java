/*
 * Builds the SDK endpoint URLs once, when the class is initialized, by joining a base URL, a fixed
 * service, control and action query, and the client id from TzParams. Because the fields are
 * static final, their values freeze at that moment, so tz.base.url and TzParams.AppId must be in
 * place before any code first touches TzApi.
 */
package com.lorlavik.god.tz.param;

public class TzApi {

    /**
     * The system property is read once; the default applies when tz.base.url is unset.
     */
    public static final String BASE_TZ_URL = System.getProperty("tz.base.url", "https://sdk-api.example");
    /**
     * If TzParams.AppId is still null here, string concatenation yields a query ending in
     * clientid=null.
     */
    public static final String TZ_INIT_GAME = BASE_TZ_URL + "/?service=sdk&control=game&action=initsdk&clientid=" + TzParams.AppId;
    public static final String TZ_UP_GAME = BASE_TZ_URL + "/?service=sdk&control=info&action=versionUpdate&clientid=" + TzParams.AppId;
    public static final String TZ_QUICK_LOGIN = BASE_TZ_URL + "/?service=sdk&control=user&action=quickLogin&clientid=" + TzParams.AppId;
    public static final String TZ_EMAIL_CODE = BASE_TZ_URL + "/?service=sdk&control=user&action=sendEmailCode&clientid=" + TzParams.AppId;
    public static final String TZ_EMAIL_PWD = BASE_TZ_URL + "/?service=sdk&control=user&action=updatePwdByEmail&clientid=" + TzParams.AppId;
    public static final String TZ_EMAIL_BIND = BASE_TZ_URL + "/?service=sdk&control=user&action=bindEmail&clientid=" + TzParams.AppId;
    public static final String TZ_ENTER_GAME = BASE_TZ_URL + "/?service=sdk&control=game&action=entergame&clientid=" + TzParams.AppId;
    public static final String TZ_PAY_NOTIFY = BASE_TZ_URL + "/?service=sdk&control=pay&action=notification&clientid=" + TzParams.AppId;
    public static final String TZ_FOR_ORDER = BASE_TZ_URL + "/?service=sdk&control=pay&action=fororder&clientid=" + TzParams.AppId;
    public static final String TZ_BIND_THIRD = BASE_TZ_URL + "/?service=sdk&control=other&action=silentLoginBind&clientid=" + TzParams.AppId;
    public static final String TZ_THIRD_LOGIN = BASE_TZ_URL + "/?service=sdk&control=other&action=silentLogin&clientid=" + TzParams.AppId;
    public static final String TZ_SUPER_LOGIN = BASE_TZ_URL + "/?service=sdk&control=user&action=guestLogin&clientid=" + TzParams.AppId;
    public static final String TZ_SUPER_BUDAN = BASE_TZ_URL + "/?service=sdk&control=pay&action=notificationSupplement&clientid=" + TzParams.AppId;
    public static final String TZ_SUPER_FCM = BASE_TZ_URL + "/?service=sdk&control=user&action=loginToken&clientid=" + TzParams.AppId;


    /**
     * Unlike the URLs, this field is not final, so it can be reassigned at run time.
     */
    public static String HttpOk = "1";


}
