package com.iqiyi.psdk.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a login page from start to end and logs how long the user took.
 */
public class PageTracker {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void startPage(String page) {
        starts.put(page, System.currentTimeMillis());
    }

    public static synchronized void endPage(String page) {
        Long start = starts.remove(page);
        if (start != null) {
            PsdkLog.log("PageTracker", page + " took " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
