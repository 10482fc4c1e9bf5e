/*
 * Wraps one android.media.MediaPlayer as the system core. playMovie resets it, sets the movie's
 * address and prepares it in the background. The prepared flag is set only by the wrapped
 * onPrepared callback, and it gates start, pause, seek, stop and the time queries. Every other
 * MediaPlayer callback goes straight to the SystemCoreListener, which also gets the start position
 * and starts playback once the movie is prepared. The chosen speed is kept across movies and
 * applied at each prepare. release drops the MediaPlayer, and the next playMovie builds a new one
 * through init.
 */
package com.iqiyi.video.qyplayersdk.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;

/**
 * The system core: plays a movie's address on android.media.MediaPlayer and reports through a
 * SystemCoreListener.
 */
public class PlayerEngine {
    private static final String TAG = "{QYSystemCore} PlayerEngine";

    private final Context context;
    private final SystemCoreListener listener;
    /**
     * Timing recorder: init is measured between its "coreInit" begin and end marks.
     */
    private final PerfRecorder decodeInfo;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private float speed = 1f;

    public PlayerEngine(Context context, SystemCoreListener listener, PerfRecorder decodeInfo) {
        this.context = context;
        this.listener = listener;
        this.decodeInfo = decodeInfo;
    }

    /**
     * Builds the MediaPlayer and hooks up its callbacks; playMovie calls it whenever no player
     * exists, including after release.
     */
    public void init() {
        decodeInfo.markBegin("coreInit");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set first, so that calls back into this engine from the listener's onPrepared
                // are no longer ignored.
                prepared = true;
                // setSpeed only stores a speed given before preparing, so it is applied here; at 1
                // nothing needs changing.
                if (speed != 1f) {
                    applySpeed();
                }
                listener.onPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        decodeInfo.markEnd("coreInit");
    }

    public void playMovie(Movie movie) {
        if (mediaPlayer == null) {
            init();
        }
        PlayerLog.debug("PLAY_SDK_CORE", TAG, " playMovie ", movie);
        // Cleared before the reset so start, pause and seek are ignored until the new source is
        // prepared.
        prepared = false;
        mediaPlayer.reset();
        // The listener seeks to this position (ms) once prepared; 0 plays from the start.
        listener.setStartPosition(movie.getPlayTime());
        try {
            mediaPlayer.setDataSource(context, Uri.parse(movie.getPlayAddress()));
            // Asynchronous: the outcome arrives through onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            PlayerLog.error("PLAY_SDK_CORE", TAG, " cannot open " + movie.getPlayAddress() + ": " + e);
            // An address that cannot be set is reported like a playback I/O error, so callers see
            // a single error path; prepared stays false.
            listener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        // MediaPlayer accepts start, pause, seek and stop only in certain states; outside them
        // these calls are ignored instead.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again, so only a new playMovie re-enables
            // control.
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Dropping the reference makes the next playMovie build a fresh player through init.
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // Before preparing, and after stop or release, position and duration read as 0.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Plays at the given speed (1 normal); the speed holds for the movies that follow. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            applySpeed();
        }
    }

    private void applySpeed() {
        boolean playing = mediaPlayer.isPlaying();
        // Only the speed is set; the player keeps its other parameters (pitch, fallback mode).
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        if (!playing && mediaPlayer.isPlaying()) {
            // Setting a speed starts a paused player; it stays paused.
            mediaPlayer.pause();
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setSurface(Surface surface, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setSurfaceWithFormat(Surface surface, int width, int height, int format) {
        setSurface(surface, width, height);
    }

    public void setSurfaceSize(int width, int height) {
        // MediaPlayer scales to its surface by itself.
    }
}
