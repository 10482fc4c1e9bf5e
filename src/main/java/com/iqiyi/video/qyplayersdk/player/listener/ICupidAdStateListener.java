/*
 * Receives each CupidAdState change reported for the player's ads.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

public interface ICupidAdStateListener {

    void onPlayerCupidAdStateChange(CupidAdState adState);
}
