/*
 * Turns player lifecycle events into statistics reports. onEvent matches the numeric event code
 * and reports an rseat under the "player" block through StatsReporter, reading arg for the events
 * that carry a value. The to* helpers convert the untyped arg, giving -1 or null when it has
 * another type.
 */
package com.velreren.zt.live.room.liveroom;

import android.text.TextUtils;

import com.velreren.zt.live.player.PlayerLifecycleItem;
import com.velreren.zt.live.room.util.StatsReporter;

class PlayerEventHandler implements PlayerLifecycleItem {

    private int toInt(Object value) {
        // -1 marks a missing or non-Integer arg, so it never matches the orientation check below.
        if (value == null || !(value instanceof Integer)) {
            return -1;
        }
        return (int) value;
    }

    private String toStr(Object value) {
        if (value == null || !(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    private Boolean toBoolean(Object value) {
        if (value == null || !(value instanceof Boolean)) {
            return null;
        }
        return (Boolean) value;
    }

    @Override
    public void onEvent(long event, Object arg) {
        // Event codes not handled here are ignored silently.
        if (event == 32L) {
            // “切换清晰度”事件。
            reportAction("code_stream");
        } else if (event == 1L) {
            // 点击“返回”按钮事件。
            reportAction("return");
        } else if (event == 16L) {
            // 点击延迟模式按钮事件。
            String delayMode = toStr(arg);
            // Any other delay-mode string, or a non-String arg, reports nothing.
            if (TextUtils.equals(delayMode, "refresh")) {
                // 低延迟刷新。
                reportAction("refresh");
            } else if (TextUtils.equals(delayMode, "sync")) {
                // 同步直播。
                reportAction("tolatest");
            }
        } else if (event == 128L) {
            // 点击“屏幕锁定”按钮事件。
            reportAction("lock_screen");
        } else if (event == 2L) {
            // 点击“播放/暂停”按钮事件。
            Boolean toPlay = toBoolean(arg);
            // Null means arg was not a Boolean; nothing is reported then.
            if (toPlay == null) {
                return;
            }
            if (toPlay) {
                // 播放。
                reportAction("replay");
            } else {
                // 暂停。
                reportAction("pause");
            }
        } else if (event == 2048L) {
            // 点击“全屏观看”按钮事件。
            int orientation = toInt(arg);
            // Only orientation 1 is reported, as an exposure on the half_screen page rather than a
            // click rseat; other values, including -1, are dropped.
            if (orientation == 1) {
                StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                builder.setRseat("switch_screen");
                builder.setRpage("half_screen");
                builder.setBlock("player");
                StatsReporter.reportExposure(builder.build());
            }
        } else if (event == 4096L) {
            // 点击“流量模式提示”按钮事件。
            reportAction("free_traffic");
        }
    }

    /**
     * Every click report here shares the "player" block, so rseat alone tells the actions apart.
     */
    private void reportAction(String rseat) {
        StatsReporter.reportRseat("player", rseat);
    }
}
