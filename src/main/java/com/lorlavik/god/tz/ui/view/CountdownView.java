/*
 * start saves the current text, disables the view and runs mTick once. mTick then reposts itself
 * every second on the main looper. With SECONDS = 60, the text shows 60, 59 and so on down to 1,
 * one second apart. The next tick, about 60 seconds after start, restores the saved text and
 * enables the view.
 */
package com.lorlavik.god.tz.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavik.god.tz.R;

/**
 * 验证码重发倒计时: start() disables the view and counts down the seconds; at zero its own text
 * comes back and it is enabled again.
 */
public class CountdownView extends TextView {

    private static final int SECONDS = 60;

    private CharSequence mText;
    private int mLeft;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft > 0) {
                setText(getContext().getString(R.string.tz_code_countdown, mLeft));
                mLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                setText(mText);
                setEnabled(true);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A disabled view means a count is running, so a second start during the count does
        // nothing.
        if (!isEnabled()) return;
        // This is the text the final tick puts back.
        mText = getText();
        mLeft = SECONDS;
        setEnabled(false);
        mTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop so no tick runs after the view leaves the window.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
