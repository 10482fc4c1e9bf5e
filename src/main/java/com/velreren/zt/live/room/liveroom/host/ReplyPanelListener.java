/*
 * Contract for a reply panel: callback wiring, a time range with mode, enabling, and progress.
 */
package com.velreren.zt.live.room.liveroom.host;

interface ReplyPanelListener {
    void setCallback(HostMsgListener callback);

    void updateRange(long min, long minutes, int mode);

    void setEnabled(boolean enabled);

    void setProgress(long subTime);
}
