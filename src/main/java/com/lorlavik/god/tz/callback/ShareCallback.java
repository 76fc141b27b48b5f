/*
 * Reports a share outcome: success, cancellation, or an error with a message.
 */
package com.lorlavik.god.tz.callback;

public interface ShareCallback {
    public void onShareSuccess();

    public void onShareError(String msg);

    public void onShareCancel();
}
