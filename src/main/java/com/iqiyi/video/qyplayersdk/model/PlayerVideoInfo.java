package com.iqiyi.video.qyplayersdk.model;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/** A video's play information: its tv id, duration (seconds, as text) and the MP4 rates it is offered in. */
public class PlayerVideoInfo {
    private String id;
    private String duration = "";
    private List<PlayerRate> mp4Res;

    public String getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    /** The video's kind for traffic statistics; the play information tells none. */
    public String getHt() {
        return "";
    }

    /** The video's web page; the play information tells none. */
    public String getWebUrl() {
        return "";
    }

    public List<PlayerRate> getMp4Res() {
        return mp4Res;
    }

    public void setMp4Res(List<PlayerRate> mp4Res) {
        this.mp4Res = mp4Res;
    }

    public static class Builder {
        private String id;
        private String duration = "";
        private List<PlayerRate> mp4Res;

        public Builder copyFrom(PlayerVideoInfo info) {
            if (info != null) {
                id = info.id;
                duration = info.duration;
                mp4Res = info.mp4Res;
            }
            return this;
        }

        public Builder tvId(String id) {
            this.id = id;
            return this;
        }

        public Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public PlayerVideoInfo build() {
            PlayerVideoInfo info = new PlayerVideoInfo();
            info.id = id;
            info.duration = duration;
            info.mp4Res = mp4Res;
            return info;
        }
    }
}
