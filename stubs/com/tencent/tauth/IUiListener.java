// Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. Only the
// members the app calls.
package com.tencent.tauth;

/** Receives the outcome of a QQ share or login. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
