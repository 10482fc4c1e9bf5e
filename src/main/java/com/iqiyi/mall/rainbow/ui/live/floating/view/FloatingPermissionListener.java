package com.iqiyi.mall.rainbow.ui.live.floating.view;

/**
 * Told whether the floating window could be shown: onFail when the app may not draw over other
 * apps, onSuccess when the window is up.
 */
public interface FloatingPermissionListener {
    void onSuccess();

    void onFail();
}
