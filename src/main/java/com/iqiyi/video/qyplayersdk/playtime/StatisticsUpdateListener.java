/*
 * Receives statistics batches as concurrent maps, one keyed by strings and one by integers.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import java.util.concurrent.ConcurrentHashMap;

public interface StatisticsUpdateListener {
    void onStringDataUpdated(ConcurrentHashMap<String, String> map);

    void onIntDataUpdated(ConcurrentHashMap<Integer, String> map);
}
