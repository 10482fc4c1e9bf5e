/*
 * Told that playback has completed; no details are passed.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnCompletionListener {

    void onCompletion();
}
