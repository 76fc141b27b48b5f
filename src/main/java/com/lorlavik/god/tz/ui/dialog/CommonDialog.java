/*
 * An AlertDialog with the fixed tz_title and the given message. Its positive and negative buttons
 * call the listener's confirm and cancel methods.
 */
package com.lorlavik.god.tz.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorlavik.god.tz.R;

/**
 * 确认/取消对话框: each button closes the dialog and runs the listener.
 */
public class CommonDialog extends AlertDialog {

    public interface OnButtonClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    public CommonDialog(Context context, String message, OnButtonClickListener listener) {
        super(context);
        setTitle(R.string.tz_title);
        setMessage(message);
        // The listener is not checked, so a null listener throws only when a button is tapped, not
        // here.
        setButton(BUTTON_POSITIVE, context.getString(R.string.tz_sure), (dialog, which) -> listener.onClickConfirm());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.tz_cancel), (dialog, which) -> listener.onClickCancel());
    }
}
