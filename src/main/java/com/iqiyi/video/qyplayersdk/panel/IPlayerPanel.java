package com.iqiyi.video.qyplayersdk.panel;

/** A panel over the player that shows what its data source tells of the play. */
public interface IPlayerPanel {
    void setForceUseSystemCore(boolean force);

    void show();

    void release();
}
