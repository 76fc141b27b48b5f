package com.lorlavik.god.tz.ui.base;

import android.app.Activity;

import com.lorlavik.god.tz.ui.load.TzLoading;
import com.lorlavik.god.tz.utils.TzToast;

/**
 * Base of the SDK screens: a log tag, the loading dialog and toasts.
 */
public class BaseActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * 显示加载框(默认文字)
     */
    public void showLoad(boolean cancelable) {
        TzLoading.showLoading(this, "", cancelable);
    }

    /**
     * 关闭加载框
     */
    public void disLoad() {
        TzLoading.stopLoading();
    }

    public void showToast(String msg) {
        TzToast.toast(this, msg);
    }
}
