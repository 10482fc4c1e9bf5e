/*
 * Told the video's new width and height whenever they change.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
