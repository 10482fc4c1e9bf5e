/*
 * Lifecycle hooks for a panel host: show, hide, destroy and registering a dismiss listener.
 */
package com.velreren.zt.live.room.liveroom.channel;

public interface ChannelPanelCallback {

    void onShow();

    void setDismissListener(PanelDismissListener listener);

    void onHide();

    void onDestroy();
}
