/*
 * Supplies default bodies for player business events so subclasses override only what they need.
 * Reset, ad data source ready and surface changes do nothing. Ad state changes, stalls reported
 * through onCaton, movie start, and seek begin and complete write a verbose "PLAY_SDK" line when
 * PlayerLog logging is on. A subclass must still provide getObserverName, which labels those
 * lines, and onInterceptEvent, which PlayerBusinessListener declares and this class leaves
 * abstract.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * 默认实现，便于子类选择实现特定业务
 */

public abstract class BasePlayerEventObserver implements PlayerBusinessListener
{
    @Override
    public void onReset() {

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource adDataSource) {

    }

    @Override
    public void onAdStateChange(CupidAdState adState)
    {
        if (PlayerLog.isLogEnabled())
        {
            String log = getObserverName() + " has been notified Player Business Event : AdStateChange. adState = " + adState;
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onCaton(long period)
    {
        if (PlayerLog.isLogEnabled())
        {
            // The value logged as "when" is the period argument, unchanged.
            String log = getObserverName() + " has been notified Player Business Event : onCaton. when = " + period;
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onMovieStart()
    {
        if (PlayerLog.isLogEnabled())
        {
            String log = getObserverName() + " has been notified Player Business Event : MovieStart.";
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onSeekBegin() {

        if (PlayerLog.isLogEnabled())
        {
            String log = getObserverName() + " has been notified Player Business Event : SeekBegin.";
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    @Override
    public void onSeekComplete()
    {
        if (PlayerLog.isLogEnabled())
        {
            String log = getObserverName() + " has been notified Player Business Event : SeekComplete.";
            PlayerLog.verbose("PLAY_SDK", log);
        }
    }

    /**
     * Abstract here, whereas BasePlayStateObserver reads its name from a field; each subclass
     * returns its own label.
     */
    protected abstract String getObserverName();

}
