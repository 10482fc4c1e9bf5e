package com.velreren.zt.live.player.masklayer;

import com.velreren.zt.live.player.masklayer.model.MaskItem;

/**
 * Lets the host take a mask before the player shows it.
 */
public interface MaskInterceptor {

    /**
     * @return true when the host handled the mask, so the player shows nothing
     */
    boolean intercept(MaskItem item);
}
