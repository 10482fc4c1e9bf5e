/*
 * Receives the ad state, passed as a bare int, whenever it changes.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IAdStateListener {

    void onAdStateChange(int adState);
}
