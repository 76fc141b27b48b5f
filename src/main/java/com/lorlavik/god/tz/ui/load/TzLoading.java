/*
 * Shows and hides one app-wide loading dialog held in a static field. showLoading dismisses any
 * dialog already open and then builds a new one, so only one is tracked at a time. stopLoading
 * dismisses it. Both calls lock on the class, so a show and a stop cannot interleave.
 */
package com.lorlavik.god.tz.ui.load;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.utils.TzString;

/**
 * 加载的效果(dialog方式)
 */
public class TzLoading {

    /**
     * The dialog currently tracked, or null when none is showing; it is shared by all callers.
     */
    private static Dialog mDialog;

    /**
     * 显示加载框
     *
     * @param context    上下文
     * @param message    显示的信息
     * @param cancelable 是否能取消对话框
     */
    public static void showLoading(Context context, String message, boolean cancelable) {
        synchronized (TzLoading.class) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            initLoadView(context, message, cancelable);
        }
    }

    /**
     * 初始化加载的dialog
     */
    private static void initLoadView(Context context, String message, boolean cancelable) {
        // Dialog对应的View.
        View loadView = LayoutInflater.from(context).inflate(R.layout.tz_view_loading, null);
        TextView tvMsg = loadView.findViewById(R.id.tv_load_msg);
        // An empty message falls back to the tz_loading string resource. Either text gets "..."
        // appended, so "Saving" becomes "Saving...".
        if (TzString.isEmpty(message)) {
            tvMsg.setText(String.format("%s...", TzString.getString(context, R.string.tz_loading)));
        } else {
            tvMsg.setText(String.format("%s...", message));
        }
        mDialog = new AlertDialog.Builder(context, R.style.TzDialog).create();
        mDialog.setCancelable(cancelable);
        // 不能点击外部取消.
        mDialog.setCanceledOnTouchOutside(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // The window content is replaced only after show(), because AlertDialog installs its own
        // layout when it is first shown, which would overwrite an earlier replacement.
        mDialog.getWindow().setContentView(loadView);
    }

    /**
     * 停止加载效果
     */
    public static void stopLoading() {
        synchronized (TzLoading.class) {
            if (mDialog != null) {
                // The field is cleared only if dismiss() returns normally; if it throws, the stack
                // trace is printed and the reference is kept.
                try {
                    mDialog.dismiss();
                    mDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
