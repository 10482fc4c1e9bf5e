/*
 * Data-less mask with type code 263, matching LookBackMaskView, and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class LookBackMask implements MaskItem {
    @Override
    public int getType() {
        return 263;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
