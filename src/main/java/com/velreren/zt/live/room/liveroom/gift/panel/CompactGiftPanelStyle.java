/*
 * Reuses every theme-driven look from BaseGiftPanelStyle and changes only the grid: five columns,
 * and an item width taken directly from the room's slot count.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;

import com.velreren.zt.live.room.liveroom.LiveRoomManager;

public class CompactGiftPanelStyle extends BaseGiftPanelStyle {


    public CompactGiftPanelStyle(Context context) {
        super(context);
    }

    @Override
    public int getItemWidth() {
        return LiveRoomManager.getInstance().getSlotCount();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

}
