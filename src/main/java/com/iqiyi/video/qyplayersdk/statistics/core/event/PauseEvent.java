/*
 * Statistics event of type 600 holding the Pause state the player entered.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

/** The player paused. */
public class PauseEvent extends PlayerEvent {
    private final Pause state;

    public PauseEvent(Pause state) {
        super(600);
        this.state = state;
    }
}
