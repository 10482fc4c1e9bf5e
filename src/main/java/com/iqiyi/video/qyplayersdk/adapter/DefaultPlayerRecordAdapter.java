/*
 * Reads and writes entries through PlayRecordManager's IPlayRecord; the read and the save do
 * nothing, or return null, while no store is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The play history through the host's play-record adapter (PlayRecordManager): a video known by
 * its tv id is kept with where it stopped (seconds), unless the config keeps none or only its
 * trial played.
 */
public class DefaultPlayerRecordAdapter implements IPlayerRecordAdapter {

    @Override
    public RC retrievePlayerRecord(PlayData playData) {
        IPlayRecord record = PlayRecordManager.getRecord();
        // Returns null when there is no store or no play data, or when the tv id is empty.
        if (record == null || playData == null || TextUtils.isEmpty(playData.getTvId())) {
            return null;
        }
        return record.getRc(0, playData.getAlbumId(), playData.getTvId());
    }

    @Override
    public boolean isSaveRC(PlayerInfo info, long position, String vvId, long trialEndTime, QYPlayerRecordConfig config, int playType) {
        // Saves only when the config allows it, the info has a tv id, and trialEndTime is zero or
        // less; config must be non-null.
        return config.isSaveRecord() && !TextUtils.isEmpty(PlayerInfoUtils.getTvId(info)) && trialEndTime <= 0;
    }

    @Override
    public void savePlayerRecord(boolean flag, String userId, PlayerInfo info, long position, QYVideoInfo videoInfo,
                                 String preloadId, int audioLang) {
        IPlayRecord record = PlayRecordManager.getRecord();
        if (record == null) {
            return;
        }
        RC rc = new RC();
        rc.albumId = PlayerInfoUtils.getAlbumId(info);
        rc.tvId = PlayerInfoUtils.getTvId(info);
        // Milliseconds become whole seconds, truncated: a position of 65432 gives 65.
        rc.videoPlayTime = position / 1000;
        // The time added is in epoch seconds.
        rc.addtime = System.currentTimeMillis() / 1000;
        record.saveRC(rc, PlayerGlobalStatus.playerGlobalContext);
    }
}
