/*
 * Stand-in for the QQ SDK's IUiListener (the SDK is not served by any registry): the answer to a
 * request sent to the QQ app.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
