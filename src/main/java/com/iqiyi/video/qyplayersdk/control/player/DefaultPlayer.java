/*
 * Runs playback by forwarding AbstractPlayer's abstract operations to a single PlayerEngine. The
 * engine is built in the constructor around a SystemCoreListener that wraps the caller's callback.
 * All five fields are final and set once, so the engine and listener live as long as the player.
 * Methods the engine does not serve here return fixed values, such as 0 for buffer length and null
 * for the video width and height.
 */
package com.iqiyi.video.qyplayersdk.control.player;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.control.SystemCoreListener;
import com.iqiyi.video.qyplayersdk.control.PlayerEngine;
import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;

public class DefaultPlayer extends AbstractPlayer {
    private final String id;
    private final Context context;
    private final PlayerCallback callback;
    private final SystemCoreListener listener;
    private final PlayerEngine engine;

    public DefaultPlayer(@NonNull Context context, @NonNull PlayerCallback callback, String id) {
        super(context, callback);

        this.id = id;
        final String tag = "{Id:" + this.id + "} {QYSystemCore}";

        this.context = context;
        this.callback = callback;
        this.listener = new SystemCoreListener(callback);
        // The listener must exist first because the engine is built with it and with the
        // callback's decode info.
        this.engine = new PlayerEngine(this.context, listener, callback.getDecodeInfo());
    }

    @Override
    public void initPlayer() {
        this.engine.init();
    }

    @Override
    public void attachView() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void playMovie(Movie movie) {
        // A movie whose type is 5 never reaches the engine; the callback instead receives
        // onEpisodeMessage with 1 and an empty string.
        if (movie.getType() == 5) {
            callback.onEpisodeMessage(1, "");
            return;
        }
        engine.playMovie(movie);
    }


    @Override
    public void setSurfaceSize(int width, int height) {
        engine.setSurfaceSize(width, height);
    }

    @Override
    public long getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return engine.getDuration();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void release() {
        // Stops the engine before releasing it, so the release always runs on a halted engine.
        engine.stop();
        engine.release();
    }

    @Override
    public void seekTo(long seekTime) {
        // The long seek time is cast to int, so values above 2147483647 wrap to negative numbers
        // before they reach the engine.
        engine.seekTo((int)seekTime);
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void setMuted(final int muted) {
        // Levels 1, 2 and 3 set both channel volumes to 0; any other value, including the 0 that
        // setMute(false) sends, restores both to 1.
        final boolean enable = (muted == 1 || muted == 2 || muted == 3);
        if (enable) {
            engine.setVolume(0, 0);
        } else {
            engine.setVolume(1, 1);
        }
    }

    @Override
    public void setSurfaceWithFormat(Surface surface, int width, int height, int wantFormat) {
        engine.setSurfaceWithFormat(surface, width, height, wantFormat);
    }

    @Override
    public void setSurface(Surface surface, int width, int height) {
        engine.setSurface(surface, width, height);
    }

    /** The play speed in hundredths (100 normal, 150 one and a half times). */
    @Override
    public void setPlayRate(int playRate) {
        // Dividing by a float keeps fractions: 125 becomes 1.25, where integer division would give
        // 1.
        engine.setSpeed(playRate / 100f);
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {

    }

    @Override
    public int getBufferLength() {
        // Buffer length is not asked of the engine and is always reported as 0.
        return 0;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return null;
    }
}
