/*
 * Data-less mask with type code 259, matching NetworkMaskView, and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class NetworkMask implements MaskItem {
    @Override
    public int getType() {
        return 259;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
