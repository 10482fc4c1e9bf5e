/*
 * Registers and unregisters PlayerLifecycleListener instances on a player.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerListenerRegistry {

    void addLifecycleListener(PlayerLifecycleListener listener);

    void removeLifecycleListener(PlayerLifecycleListener listener);
}
