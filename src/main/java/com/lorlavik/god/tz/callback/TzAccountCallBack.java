/*
 * Reports whether an account bind finished successfully or was cancelled.
 */
package com.lorlavik.god.tz.callback;

public interface TzAccountCallBack {
    void onBindSuccess();
    void onBindCancel();
}
