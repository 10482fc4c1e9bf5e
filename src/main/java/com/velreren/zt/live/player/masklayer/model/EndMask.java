/*
 * Marker mask with no data; it only reports type code 262 and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class EndMask implements MaskItem {
    @Override
    public int getType() {
        return 262;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
