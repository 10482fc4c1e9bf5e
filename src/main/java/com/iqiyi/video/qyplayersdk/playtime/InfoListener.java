/*
 * Receives a PlayerEvent through onInfoChanged whenever it is notified.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;

public interface InfoListener {

    void onInfoChanged(PlayerEvent playerEvent);
}
