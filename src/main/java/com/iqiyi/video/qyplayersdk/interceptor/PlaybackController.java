/*
 * Exposes pause and start so other code can control playback.
 */
package com.iqiyi.video.qyplayersdk.interceptor;

public interface PlaybackController {
    void pause();

    void start();
}
