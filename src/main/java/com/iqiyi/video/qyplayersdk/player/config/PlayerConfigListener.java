/*
 * Callback that is handed the player's control config after it changes.
 */
package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

public interface PlayerConfigListener {

    void onPlayerConfigChanged(QYPlayerControlConfig playerConfig);
}
