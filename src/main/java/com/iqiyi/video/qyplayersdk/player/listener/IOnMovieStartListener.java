/*
 * Told that the movie has started playing; no details are passed.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnMovieStartListener {

    void onMovieStart();
}
