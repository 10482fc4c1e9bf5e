/*
 * Business-level player events: reset, stalls reported through onCaton, and ad data source and ad
 * state changes. It also carries seek, movie-start and surface-change callbacks from its three
 * parent interfaces.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSurfaceChangedListener;

public interface PlayerBusinessListener extends IOnSeekListener, IOnMovieStartListener, IOnSurfaceChangedListener {

    void onReset();

    void onCaton(long when);

    void onAdDataSourceReady(QYAdDataSource adDataSource);

    void onAdStateChange(CupidAdState cupidAdState);

    /**
     * BasePlayerEventObserver leaves this unimplemented, so every concrete observer defines it.
     */
    boolean onInterceptEvent(int type);
}
