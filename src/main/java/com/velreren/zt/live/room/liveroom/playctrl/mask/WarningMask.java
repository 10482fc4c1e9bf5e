package com.velreren.zt.live.room.liveroom.playctrl.mask;

import com.velreren.zt.live.player.masklayer.model.MaskItem;

/**
 * Type 512, the warning that WarningMaskLayer shows over the player.
 */
public class WarningMask implements MaskItem {
    @Override
    public int getType() {
        return 512;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
