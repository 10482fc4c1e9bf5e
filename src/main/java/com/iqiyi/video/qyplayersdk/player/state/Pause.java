package com.iqiyi.video.qyplayersdk.player.state;

public class Pause extends BaseState {

    public Pause() {
        super(PAUSE);
    }
}
