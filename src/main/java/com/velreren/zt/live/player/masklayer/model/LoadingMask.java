/*
 * Loading mask data: a state number and a flag for the loading text, both read by LoadingMaskView
 * when it binds.
 */
package com.velreren.zt.live.player.masklayer.model;

public class LoadingMask implements MaskItem {

    private boolean textVisible = false;
    /**
     * Defaults to 0. LoadingMaskView treats only 1 as the animation layout and any other value as
     * the circle spinner layout.
     */
    private int state = 0;

    public void setTextVisible(boolean mShowLoadingMsg) {
        this.textVisible = mShowLoadingMsg;
    }

    public int getState() {
        return state;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
