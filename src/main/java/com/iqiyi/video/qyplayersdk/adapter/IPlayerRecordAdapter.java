/*
 * Reads the saved play record (RC) for a video and stores new ones. isSaveRC answers whether a
 * record should be kept for a playback position. savePlayerRecord writes one, taking a boolean
 * flag, the user id, and the player and video info.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

/** How the player reads and keeps the play history of the videos it plays. */
public interface IPlayerRecordAdapter {
    RC retrievePlayerRecord(PlayData playData);

    boolean isSaveRC(PlayerInfo info, long position, String vvId, long trialEndTime, QYPlayerRecordConfig config, int playType);

    void savePlayerRecord(boolean flag, String userId, PlayerInfo info, long position, QYVideoInfo videoInfo,
                          String preloadId, int audioLang);
}
