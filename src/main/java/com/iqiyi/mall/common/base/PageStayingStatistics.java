/*
 * Measures wall-clock milliseconds between a matching onStart and onStop, using
 * System.currentTimeMillis. onStop returns the span and keeps it in sTime; if onStart never ran,
 * start is still 0 and the result is 0.
 */
package com.iqiyi.mall.common.base;

/**
 * 页面停留时长统计工具类
 */
public class PageStayingStatistics {
    private long start;
    // 记录时长 每次OnStart时都会置为零
    private long sTime;

    /**
     * 计算停留时长
     *
     * @return 时间差
     */
    private long calculateStayTime() {
        long now = System.currentTimeMillis();
        // Example: onStart at 1000 and onStop at 4500 gives 3500. The start time is not reset, so
        // a second onStop without a new onStart measures from the same start.
        if (start > 0) {
            return now - start;// 单次停留时长（毫秒）
        }
        return 0;// 默认
    }

    /**
     * 当Activity走到OnStart时,置零,重新开始
     */
    public void onStart() {
        sTime = 0;
        start = System.currentTimeMillis();
    }

    /**
     * 停留时长打点时机OnStop()
     *
     * @return 时间差(毫秒)
     */
    public long onStop() {
        sTime = calculateStayTime();
        return sTime;
    }
}
