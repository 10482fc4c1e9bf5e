package com.iqiyi.video.qyplayersdk.cupid;

/** Where a player's ads come from besides the ad engine (none in this app). */
public interface QYAdDataSource {
}
