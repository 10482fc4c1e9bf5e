package com.iqiyi.video.qyplayersdk.player.state;

public class Buffer extends BaseState {

    public Buffer() {
        super(BUFFER);
    }
}
