package com.iqiyi.passportsdk.model;

/**
 * Told when the soft keyboard over a passport page shows, hides or changes height.
 */
public interface KeyboardStateListener {
    void onKeyboardVisibilityChanged(boolean isVisible);

    void onKeyboardHeightChanged(int keyboardHeight);
}
