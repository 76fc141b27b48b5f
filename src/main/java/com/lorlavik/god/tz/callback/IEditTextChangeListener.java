/*
 * Reports through one boolean flag whether some edited text has changed.
 */
package com.lorlavik.god.tz.callback;

public interface IEditTextChangeListener {
    void textChange(boolean hasChange);
}
