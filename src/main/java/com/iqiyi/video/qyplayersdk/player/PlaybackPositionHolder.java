/*
 * Holds one playback position, where -2 marks "not set", both at first and after reset.
 */
package com.iqiyi.video.qyplayersdk.player;

public class PlaybackPositionHolder {

    private long position = -2L;

    public long getPosition() {
        return position;
    }

    public void reset() {
        position = -2L;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
