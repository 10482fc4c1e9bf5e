/*
 * A BUFFER-type state that also records whether buffering began or ended, so one state type covers
 * both.
 */
package com.iqiyi.video.qyplayersdk.player.state;

public class Buffer extends BaseState {

    private final boolean buffering;

    /** Buffering began (true) or ended (false). */
    public Buffer(boolean buffering) {
        super(BUFFER);
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }
}
