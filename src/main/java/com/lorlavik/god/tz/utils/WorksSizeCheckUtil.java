/*
 * Attaches one TextWatcher to a set of EditTexts and, after each edit, checks whether all of them
 * have text. The result goes to a listener kept in a static field that every instance shares. When
 * no listener is set, the instance enables or disables its own button instead.
 */
package com.lorlavik.god.tz.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lorlavik.god.tz.callback.IEditTextChangeListener;

/**
 * Watches EditTexts and, on each change, tells the listener whether every one of them has text.
 */
public class WorksSizeCheckUtil {

    /**
     * Static, so the listener set here applies to every textChangeListener until it is replaced or
     * set to null.
     */
    private static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public static class textChangeListener {
        private final Button button;
        private EditText[] editTexts;

        public textChangeListener(Button button) {
            this.button = button;
        }

        /**
         * Call this once per instance: editTexts is replaced, and watchers from an earlier call
         * would then check the new array.
         */
        public textChangeListener addAllEditText(EditText... editTexts) {
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This runs after the edit has been applied, so check() sees the new text.
                    check();
                }
            };
            // The same watcher serves every field, so an edit to any one of them re-checks all of
            // them.
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
            return this;
        }

        /**
         * Without a listener the button itself is enabled or disabled.
         */
        private void check() {
            boolean allHaveText = true;
            for (EditText editText : editTexts) {
                // Stops at the first empty field; an empty array leaves allHaveText true.
                if (editText.getText().length() == 0) {
                    allHaveText = false;
                    break;
                }
            }
            if (mChangeListener != null) {
                mChangeListener.textChange(allHaveText);
            } else {
                button.setEnabled(allHaveText);
            }
        }
    }
}
