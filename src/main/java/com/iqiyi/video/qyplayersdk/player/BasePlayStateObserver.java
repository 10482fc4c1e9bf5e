/*
 * Gives the play-state callbacks shown here default bodies that only log. When PlayerLog reports
 * logging enabled, each writes a verbose "PLAY_SDK" line naming the observer and the state it was
 * notified of. Subclasses override just the callbacks they need, and every log line takes its name
 * from getObserverName, which reads the protected observerName field.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

/**
 * 播放状态的基本实现
 */

public abstract class BasePlayStateObserver implements PlayStateListener
{
    /**
     * Protected so a subclass can assign its own name; otherwise the log lines read
     * "BasePlayStateObserver".
     */
    protected String observerName = "BasePlayStateObserver";

    public String getObserverName() {
        return this.observerName;
    }

    @Override
    public void onPreloadSuccess()
    {
        // Checking the flag first keeps the message string from being built when logging is off.
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.verbose("PLAY_SDK", getObserverName() + " has been notified PlayState : PreloadSuccess.");
        }
    }

    @Override
    public void onPrepared()
    {
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.verbose("PLAY_SDK", getObserverName() + " has been notified PlayState : Prepared.");
        }
    }

    @Override
    public void onPlaying(Playing playingState)
    {
        if (PlayerLog.isLogEnabled())
        {
            // %s uses the state's toString, and a null state prints as "null" instead of throwing.
            String log = String.format("%s has been notified PlayState : %s.", getObserverName(), playingState);
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onPause(Pause pauseState) {
        if (PlayerLog.isLogEnabled())
        {
            String log = String.format("%s has been notified PlayState : %s.", getObserverName(), pauseState);
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onBuffering(Buffer buffering) {
        if (PlayerLog.isLogEnabled())
        {
            String log = String.format("%s has been notified PlayState : %s.", getObserverName(), buffering);
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onStopped(Stopped stoppedState) {
        if (PlayerLog.isLogEnabled()) {
            // Unlike the playing, pause and buffering callbacks, this line leaves out the Stopped
            // argument.
            PlayerLog.verbose("PLAY_SDK", getObserverName() + " has been notified PlayState : Stop.");
        }
    }
}
