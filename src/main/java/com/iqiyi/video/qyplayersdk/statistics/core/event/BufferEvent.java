/*
 * Statistics event of type 700 holding the Buffer state that marks buffering begin or end.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

/** The player starts or ends buffering. */
public class BufferEvent extends PlayerEvent {
    private final Buffer state;

    public BufferEvent(Buffer state) {
        super(700);
        this.state = state;
    }
}
