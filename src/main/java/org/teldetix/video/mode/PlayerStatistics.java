package org.teldetix.video.mode;

/** Where a play was started from (the page and its part), sent with the play's statistics. */
public class PlayerStatistics {
    private final int fromType;
    private final int fromSubType;

    public PlayerStatistics(int fromType, int fromSubType) {
        this.fromType = fromType;
        this.fromSubType = fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFromSubType() {
        return fromSubType;
    }
}
