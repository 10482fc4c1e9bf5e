/*
 * Follows the surface's life: creation through two methods, size changes and destruction, with
 * width and height passed.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface ISurfaceListener {

    void onSurfaceCreate(int width, int height);

    void onSurfaceCreateQueueFront(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();
}
