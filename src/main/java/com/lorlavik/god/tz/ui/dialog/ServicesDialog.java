/*
 * Shows the service screen's layout as a titleless dialog. The back and close views only dismiss.
 * The two route buttons hand off through TzAppTool and then dismiss.
 */
package com.lorlavik.god.tz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzToast;

/**
 * 客服弹框: the same two routes as ServiceActivity (Messenger, the support page), each closing the
 * dialog after handing off. The listener runs whenever the dialog closes.
 */
public class ServicesDialog extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    public ServicesDialog(Activity activity, OnCloseListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tz_activity_service);
        // onClose is tied to dismissal rather than to a button, so it runs whichever way the
        // dialog goes away, including a back press or an outside touch.
        setOnDismissListener(dialog -> listener.onClose());
        findViewById(R.id.rl_abroad_account_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.rl_abroad_account_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.ll_m_btn).setOnClickListener(v -> {
            // The toast appears first; openMessenger then opens the link in Messenger, or in the
            // browser when Messenger is absent.
            TzToast.toast(activity, activity.getString(R.string.tz_loading));
            TzAppTool.openMessenger(activity, TzParams.MessengerUrl);
            // dismiss runs even when no app could open the link; openUrl has already shown its own
            // failure toast.
            dismiss();
        });
        findViewById(R.id.ll_s_btn).setOnClickListener(v -> {
            TzAppTool.openSuperBrowser(activity, TzParams.WorkUrl);
            dismiss();
        });
    }
}
