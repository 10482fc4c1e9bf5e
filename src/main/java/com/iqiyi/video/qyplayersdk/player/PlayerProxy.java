package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * The player as its helpers (progress reporting, error handling) see it.
 */
public interface PlayerProxy {

    BaseState getCurrentState();

    long getCurrentPosition();

    void updatePlayPosition(long position);

    QYPlayerConfig getPlayerConfig();
}
