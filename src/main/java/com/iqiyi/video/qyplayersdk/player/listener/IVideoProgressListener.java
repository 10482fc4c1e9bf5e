/*
 * Receives the play progress, as a long, whenever it changes.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IVideoProgressListener {

    void onProgressChanged(long progress);
}
