/*
 * Hears that the next movie was set, that the previous one completed, and that the next is
 * preparing.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IPreloadSuccessListener {

    void onSetNextMovie();

    void onSetNextMovie(long nextTime);

    void onPreviousVideoCompletion();

    void onNextVideoPrepareStart();
}
