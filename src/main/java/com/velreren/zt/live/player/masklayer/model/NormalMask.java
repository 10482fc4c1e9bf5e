/*
 * Data-less mask that only reports type code 256 and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class NormalMask implements MaskItem {
    @Override
    public int getType() {
        return 256;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
