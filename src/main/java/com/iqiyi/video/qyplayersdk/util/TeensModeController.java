/*
 * Contract for reporting whether teens mode is on, and for reading and updating its remaining play
 * time.
 */
package com.iqiyi.video.qyplayersdk.util;

public interface TeensModeController {
    /**
     * 获取当前播放剩余时间
     */
    int getRestLimitationTime();

    /**
     * 更新剩余时间
     */
    void updateRestLimitationTime(int time);

    /**
     * 是否处于青少年模式中
     * @return true/false
     */
    boolean isTeensMode();
}
