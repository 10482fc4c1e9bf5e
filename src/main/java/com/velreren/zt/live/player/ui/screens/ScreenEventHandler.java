/*
 * Callbacks a screen presenter gets for start and stop, aspect ratio, scale, size, insets and drag
 * events; scale and size each come in an A and a B form.
 */
package com.velreren.zt.live.player.ui.screens;

interface ScreenEventHandler {
    void onStart();

    /**
     * @param ratio 宽高比
     */
    void onRatioChanged(double ratio);

    void onScaleChangedA(int scaleType, float scaleBase);

    void onSizeChangedA(int width, int height);

    /**
     * 边距变化
     *
     * @param insets 边距
     */
    void onInsetsChanged(ScreenInsets insets);

    void onStop();

    void onScaleChangedB(int scaleType, float scaleBase);

    void onSizeChangedB(int width, int height);

    void onDragStart(int position, float xy);

    void onDragEnd(int position, float xy);
}
