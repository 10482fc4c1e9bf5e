package com.iqiyi.mall.rainbow.ui.live.floating.view;

/**
 * State changes of a floating window: shown, hidden, dragged or animated to a new position, and
 * hidden because the app went to the background.
 */
public interface FloatingViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
