/*
 * Mask data contract: a type code, matched by the layer view of equal getType, plus a priority.
 */
package com.velreren.zt.live.player.masklayer.model;

public interface MaskItem {

    int getType();

    int getPriority();
}
