/*
 * Event with action 200, raised when a play starts. It holds what the play's statistics need to
 * open: the requested PlayData, player info, duration, whether this is the first start, the device
 * and passport adapters, player type, play mode, whether an ad is playing, an update listener and
 * the play's VVRecord. Every field is final and set by the one constructor. Observers read the
 * play data, player info and VV record through getters.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVRecord;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;
import org.teldetix.video.mode.PlayData;

/** A play starts: what is asked to play, the player and the play's VV record. */
public class VideoStartEvent extends PlayerEvent {
    private final PlayData playData;
    private final PlayerInfo playerInfo;
    private final long duration;
    private final boolean first;
    private final IDeviceInfoAdapter deviceInfoAdapter;
    private final IPassportAdapter passportAdapter;
    private final int playerType;
    private final int playMode;
    private final StatisticsUpdateListener statisticsUpdater;
    private final boolean adPlaying;
    private final VVRecord vvRecord;

    public VideoStartEvent(PlayData playData, PlayerInfo playerInfo, long duration, boolean first, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter, int playerType, int playMode, StatisticsUpdateListener statisticsUpdater, boolean adPlaying, VVRecord vvRecord) {
        // Action 200, which PlayerEvent's list gives as the start.
        super(200);
        this.playData = playData;
        this.playerInfo = playerInfo;
        this.duration = duration;
        this.first = first;
        this.deviceInfoAdapter = deviceInfoAdapter;
        this.passportAdapter = passportAdapter;
        this.playerType = playerType;
        this.playMode = playMode;
        this.statisticsUpdater = statisticsUpdater;
        this.adPlaying = adPlaying;
        // The VVRecord reference is stored as passed, so every observer that reads it through
        // getVVRecord works on that same object.
        this.vvRecord = vvRecord;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public VVRecord getVVRecord() {
        return vvRecord;
    }
}
