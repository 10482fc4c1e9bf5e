/*
 * Lets a caller decide, per audio track, whether to intercept it.
 */
package com.iqiyi.video.qyplayersdk.interceptor;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

public interface AudioTrackInterceptor {
    boolean shouldIntercept(AudioTrack audioTrack);
}
