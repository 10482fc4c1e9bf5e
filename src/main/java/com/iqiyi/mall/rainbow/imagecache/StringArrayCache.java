/*
 * Process-wide singleton mapping string keys to string arrays, created on the first getInstance
 * call through the holder class. put replaces any earlier array stored under the same key, and get
 * returns null for keys never put.
 */
package com.iqiyi.mall.rainbow.imagecache;

import java.util.HashMap;

public class StringArrayCache {


    /**
     * Public, so callers may also read or change it directly, bypassing put and get.
     */
    public final HashMap<String, String[]> map = new HashMap<>();


    private StringArrayCache(){

    }

    private static class InstanceHolder {
        private static StringArrayCache instance = new StringArrayCache();
    }

    public static StringArrayCache getInstance() {
        return InstanceHolder.instance;
    }


    public void put(String key, String[] value) {
        map.put(key, value);
    }

    public String[] get(String key) {
        return map.get(key);
    }



}
