/*
 * Validates login, email-bind and password-reset input in a fixed order: empty fields first, then
 * the email format, then whether the two passwords match. Because every step short-circuits, only
 * the first failing rule is toasted.
 */
package com.lorlavik.god.tz.utils;

import android.content.Context;
import android.util.Patterns;

import com.lorlavik.god.tz.R;

/**
 * Checks what the player typed; each check toasts what is wrong and returns false.
 */
public class TzUserUtil {

    /**
     * The name and password only need text; their format is not checked.
     */
    public static boolean checkInputIsOk(Context context, String name, String pwd) {
        return notEmpty(context, name, pwd);
    }

    public static boolean checkEmail(Context context, String email) {
        return notEmpty(context, email) && isEmail(context, email);
    }

    public static boolean checkEmailAndCode(Context context, String email, String code) {
        return notEmpty(context, email, code) && isEmail(context, email);
    }

    public static boolean checkEmailCode(Context context, String email, String code, String pwd, String pwd2) {
        // The password comparison is reached only after the emptiness check, so pwd is known to be
        // non-null when equals is called.
        if (!notEmpty(context, email, code, pwd, pwd2) || !isEmail(context, email)) return false;
        if (!pwd.equals(pwd2)) {
            TzToast.toast(context, context.getString(R.string.tz_pwd_differ));
            return false;
        }
        return true;
    }

    /**
     * Varargs let every check share one emptiness rule and one toast message.
     */
    private static boolean notEmpty(Context context, String... values) {
        if (TzString.isAllNotEmpty(values)) return true;
        TzToast.toast(context, context.getString(R.string.tz_input_empty));
        return false;
    }

    private static boolean isEmail(Context context, String email) {
        // matches() needs the whole string to fit the platform email pattern, so surrounding
        // spaces make the address fail.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) return true;
        TzToast.toast(context, context.getString(R.string.tz_email_wrong));
        return false;
    }
}
