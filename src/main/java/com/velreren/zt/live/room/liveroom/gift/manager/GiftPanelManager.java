package com.velreren.zt.live.room.liveroom.gift.manager;

import androidx.fragment.app.DialogFragment;

/**
 * Owns the room's one gift panel: the panel shown last is dismissed when a send fails for good
 * (gift closed or sold out).
 */
public class GiftPanelManager {

    private static final GiftPanelManager INSTANCE = new GiftPanelManager();

    private DialogFragment panel;

    public static GiftPanelManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (panel != null && panel.isAdded()) {
            panel.dismissAllowingStateLoss();
        }
        panel = null;
    }
}
