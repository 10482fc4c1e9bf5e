package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.teldetix.video.mode.TrialWatchingData;

/** The VPlay answer: the album, the video (with its MP4 rates) and, for a video the user may only try, the trial. */
public class VPlayResponse {
    private final PlayerAlbumInfo albumInfo;
    private final PlayerVideoInfo videoInfo;
    private final TrialWatchingData trialWatchingData;

    public VPlayResponse(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo, TrialWatchingData trialWatchingData) {
        this.albumInfo = albumInfo;
        this.videoInfo = videoInfo;
        this.trialWatchingData = trialWatchingData;
    }

    public PlayerAlbumInfo getPlayerAlbumInfo() {
        return albumInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return videoInfo;
    }

    /** Null when the video plays whole. */
    public TrialWatchingData getTrialWatchingData() {
        return trialWatchingData;
    }
}
