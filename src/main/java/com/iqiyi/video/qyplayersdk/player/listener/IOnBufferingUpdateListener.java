/*
 * Told when buffering begins (true) or ends (false).
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnBufferingUpdateListener {

    void onBufferingUpdate(boolean isBuffering);
}
