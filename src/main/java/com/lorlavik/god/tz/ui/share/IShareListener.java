/*
 * Receives a share's outcome: success, an error text, or cancellation.
 */
package com.lorlavik.god.tz.ui.share;

public interface IShareListener {

    void onShareSuccess();

    void onShareError(String error);

    void onShareCancel();
}
