/*
 * Data-less mask with type code 257, the same code InitMaskView reports, and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class InitMask implements MaskItem {

    @Override
    public int getType() {
        return 257;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
