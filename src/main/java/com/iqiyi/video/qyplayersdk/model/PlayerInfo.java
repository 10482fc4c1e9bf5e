/*
 * Holds what one play knows about its video: the ids it was asked for and the answers of the play
 * information request, in one object that has no setters. The album id, tv id and cid each come
 * from the album or video details once those are set, and fall back to the values given at
 * construction otherwise. Every other part is filled only through the nested Builder, which can
 * start from an existing instance with copyFrom, change some parts and build a new one.
 */
package com.iqiyi.video.qyplayersdk.model;

import org.teldetix.video.mode.PlayerStatistics;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * What is known about the video being played: its album, tv id and channel, and what the play
 * information request (VPlay) answered: album and video details, how it was asked for (extra info),
 * its rates, live programme and trial.
 */
public class PlayerInfo {
    /**
     * The ids given at construction; the getters return them only while the matching details are
     * missing.
     */
    private final String albumId;
    private final String tvId;
    private final int cid;
    private PlayerAlbumInfo albumInfo;
    private PlayerVideoInfo videoInfo;
    private PlayerExtraInfo extraInfo;
    private BitRateInfo bitRateInfo;
    private EPGLiveData epgLiveData;
    private TrialWatchingData trialWatchingData;
    private int codecType;
    private PlayerStatistics statistics;

    /**
     * An empty play with no ids and cid -1; an instance made this way keeps all its details null,
     * since only the builder fills them.
     */
    public PlayerInfo() {
        this("", "", -1);
    }

    public PlayerInfo(String albumId, String tvId, int cid) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.cid = cid;
    }

    public String getAlbumId() {
        // Album details win over the constructor's id as soon as they are present, whatever id
        // they hold.
        return albumInfo != null ? albumInfo.getId() : albumId;
    }

    public String getTvId() {
        // Video details win only when they carry an id; for example, details built without
        // tvId(...) have a null id, so the constructor's tvId is returned.
        return videoInfo != null && videoInfo.getId() != null ? videoInfo.getId() : tvId;
    }

    public int getCid() {
        // Takes the cid from album details when present; otherwise it is the constructor value,
        // which is -1 for the no-argument constructor and for a builder that got none.
        return albumInfo != null ? albumInfo.getCid() : cid;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayerExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public EPGLiveData getEPGLiveData() {
        return epgLiveData;
    }

    /** The trial the play information allows, null when the video plays whole. */
    public TrialWatchingData getTrialWatchingData() {
        return trialWatchingData;
    }

    /** Where the play was started from, as the play data told it. */
    public PlayerStatistics getStatistics() {
        return statistics;
    }

    public int getCodecType() {
        return codecType;
    }

    public static class Builder {
        private String albumId = "";
        private String tvId = "";
        /**
         * The builder has no cid setter, so this stays -1 unless copyFrom brought one in.
         */
        private int cid = -1;
        private PlayerAlbumInfo albumInfo;
        private PlayerVideoInfo videoInfo;
        private PlayerExtraInfo extraInfo;
        private BitRateInfo bitRateInfo;
        private EPGLiveData epgLiveData;
        private TrialWatchingData trialWatchingData;
        private int codecType;
        private PlayerStatistics statistics;

        /**
         * Copies the raw fields, not the getters' results, so the built copy keeps the same
         * fallback between constructor ids and details; a null info leaves the builder as it was.
         */
        public Builder copyFrom(PlayerInfo info) {
            if (info != null) {
                albumId = info.albumId;
                tvId = info.tvId;
                cid = info.cid;
                albumInfo = info.albumInfo;
                videoInfo = info.videoInfo;
                extraInfo = info.extraInfo;
                bitRateInfo = info.bitRateInfo;
                epgLiveData = info.epgLiveData;
                trialWatchingData = info.trialWatchingData;
                codecType = info.codecType;
                statistics = info.statistics;
            }
            return this;
        }

        /**
         * The details set later still take precedence over these ids in the built instance's
         * getters.
         */
        public Builder ids(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
            return this;
        }

        public Builder albumInfo(PlayerAlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
            return this;
        }

        public Builder videoInfo(PlayerVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public Builder extraInfo(PlayerExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder bitRateInfo(BitRateInfo bitRateInfo) {
            this.bitRateInfo = bitRateInfo;
            return this;
        }

        public Builder epgLiveData(EPGLiveData epgLiveData) {
            this.epgLiveData = epgLiveData;
            return this;
        }

        public Builder trialWatchingData(TrialWatchingData trialWatchingData) {
            this.trialWatchingData = trialWatchingData;
            return this;
        }

        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder statistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        /**
         * Passes the ids and cid through the constructor, then fills the remaining fields
         * directly, which the nested class may do; the detail objects are shared with the builder,
         * not copied.
         */
        public PlayerInfo build() {
            PlayerInfo info = new PlayerInfo(albumId, tvId, cid);
            info.albumInfo = albumInfo;
            info.videoInfo = videoInfo;
            info.extraInfo = extraInfo;
            info.bitRateInfo = bitRateInfo;
            info.epgLiveData = epgLiveData;
            info.trialWatchingData = trialWatchingData;
            info.codecType = codecType;
            info.statistics = statistics;
            return info;
        }
    }
}
