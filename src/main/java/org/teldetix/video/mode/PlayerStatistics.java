package org.teldetix.video.mode;

import java.util.HashMap;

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

    /** The card the play was started from ("page,block:position"); the app's pages tell none. */
    public String getCardInfo() {
        return "";
    }

    /** VV2 values the starting page adds to the play's pingbacks; none. */
    public HashMap<String, String> getVV2Map() {
        return null;
    }

    public HashMap<String, String> getVV2BizNewMap() {
        return null;
    }

    /** Whether the play sends its VV pingbacks. */
    public boolean isNeedUploadVV() {
        return true;
    }
}
