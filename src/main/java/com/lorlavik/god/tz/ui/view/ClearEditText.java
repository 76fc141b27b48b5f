/*
 * updateClear runs on every text and focus change. It puts the clear icon or null in the end
 * drawable slot and keeps the other three slots. onTouchEvent treats a release over the end
 * padding, while the icon shows, as a tap on the icon.
 */
package com.lorlavik.god.tz.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: while focused and not empty it shows a clear icon at the end; tapping the
 * icon empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is sized to the text size in pixels. setBounds is required because
        // setCompoundDrawablesRelative draws with the drawable's own bounds.
        mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        int size = (int) getTextSize();
        mClear.setBounds(0, 0, size, size);
        // Runs once more now that mClear is set, since the calls made during the super constructor
        // returned early.
        updateClear();
    }

    private void updateClear() {
        // Called from the super constructor's setText too, before mClear is set.
        if (mClear == null) return;
        Drawable[] d = getCompoundDrawablesRelative();
        Drawable end = hasFocus() && length() > 0 ? mClear : null;
        // The start, top and bottom drawables from the layout stay as they are; only the end slot
        // changes.
        setCompoundDrawablesRelative(d[0], d[1], end, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // setText("") triggers onTextChanged, which removes the icon at length 0. The event is
            // consumed, so the tap does not move the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
