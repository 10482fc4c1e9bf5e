/*
 * Static null-or-empty tests for collections, byte arrays and maps; each returns true for null as
 * well as for a zero-size value, so callers need no separate null check.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks
 */
public final class EmptyUtils {
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isByteArrayEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
    
    public static boolean isMapEmpty(Map<?,?> map) {
        return map == null || map.isEmpty();
    }
}
