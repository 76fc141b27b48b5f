package com.dhtz.tz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.joy.clash.cj.R;

/**
 * Full-screen splash shown over the game while it loads: a tip and a loading percent. The game
 * script sets its colours, tips and percent through JSBridge and closes it with hideSplash.
 */
public class SplashDialog extends Dialog {

    private final View mRoot;
    private final TextView mTvTip;
    private final TextView mTvPercent;
    private String[] mTips;
    private int mPercent = 0;

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.layout_splash);
        setCancelable(false);
        mRoot = findViewById(R.id.splash_root);
        mTvTip = findViewById(R.id.tv_splash_tip);
        mTvPercent = findViewById(R.id.tv_splash_percent);
        mTips = new String[]{activity.getString(R.string.splash_tip)};
        setPercent(0);
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setFontColor(int color) {
        mTvTip.setTextColor(color);
        mTvPercent.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    /**
     * The tips take turns as loading goes on; an empty list keeps the current ones.
     */
    public void setTips(String[] tips) {
        if (tips != null && tips.length > 0) {
            mTips = tips;
            setPercent(mPercent);
        }
    }

    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        mTvPercent.setText(getContext().getString(R.string.splash_percent, mPercent));
        mTvTip.setText(mTips[Math.min(mTips.length - 1, mPercent * mTips.length / 100)]);
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mTvTip.setVisibility(visibility);
        mTvPercent.setVisibility(visibility);
    }
}
