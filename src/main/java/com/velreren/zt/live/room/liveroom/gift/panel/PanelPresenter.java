package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * Keeps a refreshable panel (the room screen) in step with the room: each time the room info is
 * refreshed the attached panel refreshes. Active from init until release.
 */
public class PanelPresenter implements NotificationCenter.NotificationObserver {

    private final Context context;
    private PanelRefreshable panel;
    private boolean active;

    public PanelPresenter(Context context) {
        this.context = context;
    }

    public void attach(PanelRefreshable panel) {
        this.panel = panel;
    }

    public void init() {
        active = true;
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    public boolean isActive() {
        return active;
    }

    public void release() {
        active = false;
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        panel = null;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_REFRESH_ROOM_INFO && panel != null) {
            panel.refresh();
        }
    }
}
