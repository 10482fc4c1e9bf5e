package com.iqiyi.video.qyplayersdk.player.listener;

/** Told the video surface's new size. */
public interface IOnSurfaceChangedListener {
    void onSurfaceChanged(int width, int height);
}
