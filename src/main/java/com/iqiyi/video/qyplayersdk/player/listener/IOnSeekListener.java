/*
 * Brackets a seek, with onSeekBegin when it starts and onSeekComplete when it ends.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnSeekListener {

    void onSeekBegin();

    void onSeekComplete();
}
