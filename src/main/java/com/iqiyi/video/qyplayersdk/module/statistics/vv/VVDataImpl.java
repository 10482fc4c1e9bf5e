package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values of one play's VV pingbacks: numbered values (20 prepare cost, 26 rate, 49 last
 * address, 83 extra JSON, ...), the VV2 values by key, the business VV2 values and the QoS values.
 */
public class VVDataImpl {
    final Map<Integer, String> numbered = new ConcurrentHashMap<>();
    final Map<String, String> vv2 = new ConcurrentHashMap<>();
    final Map<String, String> biz = new ConcurrentHashMap<>();
    final Map<String, String> qos = new ConcurrentHashMap<>();

    void put(Map<String, String> map, String key, String value) {
        if (key != null) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }
    }

    void put(int key, String value) {
        if (value == null) {
            numbered.remove(key);
        } else {
            numbered.put(key, value);
        }
    }

    static String get(Map<?, String> map, Object key) {
        String value = map.get(key);
        return value == null ? "" : value;
    }

    void clear() {
        numbered.clear();
        vv2.clear();
        biz.clear();
        qos.clear();
    }
}
