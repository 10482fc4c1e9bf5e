/*
 * Told that initialization has finished; no details are passed.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IOnInitListener {

    void onInitFinish();
}
