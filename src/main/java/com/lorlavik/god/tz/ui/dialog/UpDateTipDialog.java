package com.lorlavik.god.tz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.lorlavik.god.tz.R;

/**
 * 强制更新提示: it cannot be dismissed; its button runs the listener (the store page) each time.
 */
public class UpDateTipDialog extends Dialog {

    public interface OnUpdateListener {
        void onUpdate();
    }

    public UpDateTipDialog(Activity activity, OnUpdateListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tz_dialog_update);
        setCancelable(false);
        findViewById(R.id.tv_submit).setOnClickListener(v -> listener.onUpdate());
    }
}
