/*
 * Told as play moves into the playing, paused or stopped state.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IPlayStateListener {

    void onPlaying();

    void onPaused();

    void onStopped();
}
