/*
 * Callbacks for playback events from a player view; LiveVideoView fans each event out to every
 * listener added to it. Only the rate-switch and stream-info methods have default bodies, so a
 * direct implementer must write the other twelve, while BitRateListenerAdapter lets a subclass
 * override only what it needs.
 */
package com.velreren.zt.live.player;

import com.velreren.zt.live.player.model.ErrorInfo;
import com.velreren.zt.live.player.model.StreamInfo;

import org.teldetix.video.mode.PlayerRate;

/**
 * Hears the playback of the live player: preparing, playing, pausing, buffering, progress,
 * seeking, rate switches and errors.
 */
public interface BitRateListener {

    void onPrepared();

    void onPlaying();

    void onPaused();

    void onStopped();

    void onCompletion();

    /**
     * True when the player starts buffering, false when it stops.
     */
    void onBufferingUpdate(boolean start);

    void onProgressChanged(long position);

    void onSeekBegin();

    void onSeekComplete();

    /**
     * errorInfo is null when the player reports an error without details.
     */
    void onLoadError(ErrorInfo errorInfo);

    void onVideoSizeChanged(int width, int height);

    void onTrialWatchingEnd();

    /**
     * The new rate comes first and the old rate second; the player in this code always reports
     * success as true.
     */
    default void onRateSwitched(boolean success, PlayerRate newRate, PlayerRate oldRate) {
    }

    default void onStreamInfo(StreamInfo info) {
    }

    /**
     * Hears nothing until a method is overridden.
     */
    class BitRateListenerAdapter implements BitRateListener {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onBufferingUpdate(boolean start) {
        }

        @Override
        public void onProgressChanged(long position) {
        }

        @Override
        public void onSeekBegin() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onLoadError(ErrorInfo errorInfo) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onTrialWatchingEnd() {
        }

        @Override
        public void onRateSwitched(boolean success, PlayerRate newRate, PlayerRate oldRate) {
        }

        @Override
        public void onStreamInfo(StreamInfo info) {
        }
    }
}
