package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Playing; the video type tells what plays (3 = the main video, other values = an ad).
 */
public class Playing extends BaseState {
    private final int videoType;

    public Playing(int videoType) {
        super(PLAYING);
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }
}
