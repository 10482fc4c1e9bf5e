/*
 * Null-safe emptiness checks for collections, maps and object arrays. The Object overload
 * dispatches by runtime type, and the alias methods delegate to the typed checks.
 */
package com.velreren.baselib.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    /** Null, or an empty collection, map or array. */
    public static boolean isEmpty(Object o) {
        if (o instanceof Collection) return isEmpty((Collection<?>) o);
        if (o instanceof Map) return isEmpty((Map<?, ?>) o);
        // A primitive array such as int[] is not an Object[], and neither is a String. Both reach
        // the null check, so an empty one still counts as non-empty here.
        if (o instanceof Object[]) return ((Object[]) o).length == 0;
        return o == null;
    }

    public static boolean isNullOrEmpty(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
