package com.velreren.zt.live.room.liveroom.tab.host.popup;

/** Told when a popup over the host-message panel shows and when it goes (the panel comes back). */
public interface HostPopupCallback {
    void onHide();

    void onShow();
}
