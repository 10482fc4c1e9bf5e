/* Stand-in for the gift animation player's listener (com.iqiyi.animplayer, an MP4 alpha-video player not served by any registry). */
package com.iqiyi.animplayer;

/** Playback events of an AnimView. */
public interface IAnimListener {
    void onVideoComplete();

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);

    boolean onVideoConfigReady(AnimConfig videoConfig);

    void onVideoStart();

    void onVideoRender(int frameIndex, AnimConfig config);
}
