/*
 * Receives finished stats maps, either with no type or with a type string taken from the map's "t"
 * entry.
 */
package com.velreren.zt.live.room.stats;

import java.util.Map;

/**
 * 通用埋点输出接口
 */
public interface StatsSink {
    public void sendUntagged(Map<String, String> params);
    public void send(String type, Map<String, String> params);
    public void sendTagged(String type, Map<String, String> params);
}
