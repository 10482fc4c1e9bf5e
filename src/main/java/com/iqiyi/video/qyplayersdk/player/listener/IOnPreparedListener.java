/*
 * Told when the player is prepared, and when a movie is being prepared along with its play
 * duration.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnPreparedListener {

    void onPrepared();

    void onPrepareMovie(long playDuration);
}
