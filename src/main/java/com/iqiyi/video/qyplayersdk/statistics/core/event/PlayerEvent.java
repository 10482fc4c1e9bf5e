package com.iqiyi.video.qyplayersdk.statistics.core.event;

/**
 * One thing that happened in a play, handed by StatisticsController to its statistics observers.
 * The action tells the kind (200 start, 800 film began, 1300 ad, 2200 client info, 2300 end, ...).
 */
public abstract class PlayerEvent {
    private final int action;

    protected PlayerEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
