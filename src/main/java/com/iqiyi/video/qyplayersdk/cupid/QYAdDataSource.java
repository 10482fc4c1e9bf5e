package com.iqiyi.video.qyplayersdk.cupid;

/** Where a player's ads come from besides the ad engine (none in this app). */
public interface QYAdDataSource {
    /** The ad's type (0 pre-roll, 2 mid-roll, 4 post-roll). */
    int getAdType();
}
