package com.lorlavik.god.tz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences: typed values and the saved account that auto login reads back.
 */
public class TzSpUtils {

    private static final String FILE = "tz_sdk_sp";
    private static final String USER_NAME = "userName";
    private static final String USER_PWD = "userPwd";
    private static final String ACCOUNT = "account";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value by its type; other types are stored as their text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value typed like defaultValue, or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Keeps the account for the next login: name and password, and the name shown for it.
     */
    public static void saveAccount(Context context, String name, String pwd, String account) {
        sp(context).edit()
                .putString(USER_NAME, name)
                .putString(USER_PWD, pwd)
                .putString(ACCOUNT, account)
                .apply();
    }

    public static boolean haveAccount(Context context) {
        return !TzString.isEmpty(userName(context));
    }

    public static String userName(Context context) {
        return sp(context).getString(USER_NAME, "");
    }

    public static String userPwd(Context context) {
        return sp(context).getString(USER_PWD, "");
    }
}
