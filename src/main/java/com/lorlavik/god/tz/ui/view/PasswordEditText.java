package com.lorlavik.god.tz.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框: an eye icon at the end shows or hides the password. The icon is there while the
 * field has text, or when setDrawableVisible(true) asks for it.
 */
public class PasswordEditText extends EditText {

    private Drawable mEye;
    private boolean mShown = false;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEye = context.getResources().getDrawable(android.R.drawable.ic_menu_view, null).mutate();
        int size = (int) getTextSize();
        mEye.setBounds(0, 0, size, size);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setDrawableVisible(length() > 0);
    }

    public void setDrawableVisible(boolean visible) {
        // Called from the super constructor's setText too, before mEye is set.
        if (mEye == null) return;
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], visible ? mEye : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        setDrawableVisible(text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            mShown = !mShown;
            setTransformationMethod(mShown ? null : PasswordTransformationMethod.getInstance());
            // A dimmed eye means hidden, a full one shown.
            mEye.setAlpha(mShown ? 255 : 120);
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
