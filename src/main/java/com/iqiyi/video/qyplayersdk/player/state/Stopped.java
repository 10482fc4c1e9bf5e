package com.iqiyi.video.qyplayersdk.player.state;

public class Stopped extends BaseState {

    public Stopped() {
        super(STOPPED);
    }
}
