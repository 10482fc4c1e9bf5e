/*
 * Receives watched durations, in milliseconds, from BeatTimeController's periodic and end-of-play
 * reports.
 */
package com.iqiyi.video.qyplayersdk.playtime;

interface CountDownListener {

    /**
     * 时间增加
     */
    void onCountDownUpdate(int durationMills);

    /**
     * 播放完成的时长
     */
    void onEndPlayCountDown(int durationMills);
}
