package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

/** Told each play state the player enters (BasePlayStateObserver is its base). */
public interface PlayStateListener {
    /** Whether this listener is told of the given state. */
    boolean isStateHandled(BaseState state);

    void onPreloadSuccess();

    void onPrepared();

    void onPlaying(Playing playingState);

    void onPause(Pause pauseState);

    void onBuffering(Buffer buffering);

    void onStopped(Stopped stoppedState);
}
