/*
 * Declares three separate callbacks, one for each kind of config. Because the interface has no
 * default methods, an implementer must provide all three, and each is passed the new config
 * object.
 */
package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

/** Hears the player's ad, download and record configs change. */
public interface PlayerEventListener {
    void updateADConfig(QYPlayerADConfig config);

    void updateDownloadConfig(QYPlayerDownloadConfig config);

    void updateRecordConfig(QYPlayerRecordConfig config);
}
