package com.iqiyi.video.qyplayersdk.model;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

/** A video's play information: the MP4 rates it is offered in. */
public class PlayerVideoInfo {
    private List<PlayerRate> mp4Res;

    public List<PlayerRate> getMp4Res() {
        return mp4Res;
    }

    public void setMp4Res(List<PlayerRate> mp4Res) {
        this.mp4Res = mp4Res;
    }
}
