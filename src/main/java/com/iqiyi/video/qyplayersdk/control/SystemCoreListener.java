package com.iqiyi.video.qyplayersdk.control;

import android.media.MediaPlayer;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;

import org.teldetix.video.data.PlayerError;

/**
 * Turns the system MediaPlayer's callbacks into the player callbacks of the SDK. The system core
 * starts playing as soon as the movie is prepared, from the start position it was given.
 */
public class SystemCoreListener implements MediaPlayerListener {
    /** Error code base of the system core: the MediaPlayer "what" is added to it. */
    private static final int SYSTEM_CORE_ERROR_BASE = 20000;

    private final PlayerCallback callback;
    private long startPosition;
    private boolean buffering;

    public SystemCoreListener(PlayerCallback callback) {
        this.callback = callback;
    }

    void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        PlayerLog.debug("PLAY_SDK_CORE", "{QYSystemCore}", " onPrepared, start at ", startPosition);
        buffering = false;
        callback.getDecodeInfo().log("prepareMovie");
        callback.onPrepared();
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        mp.start();
        callback.getDecodeInfo().log("movieStart");
        callback.onMovieStart();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        buffering = false;
        callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        PlayerLog.error("PLAY_SDK_CORE", "{QYSystemCore}", " onError what=" + what + " extra=" + extra);
        buffering = false;
        callback.onError(PlayerError.createCustomError(SYSTEM_CORE_ERROR_BASE + what, "what=" + what + ", extra=" + extra));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering start and end come through onInfo; the percentage is not reported.
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !buffering) {
            buffering = true;
            callback.onBufferingUpdate(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && buffering) {
            buffering = false;
            callback.onBufferingUpdate(false);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        callback.onVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        callback.onTimeUpdate(mp.getCurrentPosition());
    }
}
