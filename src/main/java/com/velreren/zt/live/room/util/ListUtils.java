/*
 * Null-tolerant emptiness check and a varargs helper that builds a resizable list.
 */
package com.velreren.zt.live.room.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能: 集合操作类.
 */

public class ListUtils {

    /**
     * 方法说明:判断集合是否为空.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 方法说明:用给定元素创建可修改的列表.
     */
    public static <T> List<T> newArrayList(T... elements) {
        // Copying into ArrayList makes add and remove work, unlike the fixed-size Arrays.asList
        // view.
        return new ArrayList<>(Arrays.asList(elements));
    }

}
