package com.iqiyi.video.qyplayersdk.player.state;

public class Stopped extends BaseState {

    /** What paused or stopped: the player's own states are the film's (video type 3); ads keep theirs. */
    public int getVideoType() {
        return 3;
    }

    public Stopped() {
        super(STOPPED);
    }
}
