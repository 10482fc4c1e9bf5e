/* Stand-in for the QQ Connect SDK (com.tencent.tauth), which no Maven registry serves: the share result listener. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
