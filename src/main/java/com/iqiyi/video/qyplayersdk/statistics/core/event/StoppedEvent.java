/*
 * Event with action 900 that carries no data beyond its action.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** The player stopped. */
public class StoppedEvent extends PlayerEvent {
    public StoppedEvent() {
        super(900);
    }
}
