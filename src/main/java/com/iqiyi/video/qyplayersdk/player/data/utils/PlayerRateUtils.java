package com.iqiyi.video.qyplayersdk.player.data.utils;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/**
 * Looks rates up in a video's rate list.
 */
public class PlayerRateUtils {

    /**
     * The first rate of the list with this bit-rate level, dynamic-range type (its HDR type) and
     * frame-rate class (1 up to 30 fps, 2 for 50 fps, 4 for 60 fps and more); null when none.
     */
    public static PlayerRate findRate(List<PlayerRate> rates, int rate, int hdrType, int frameRateClass) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate r : rates) {
            if (r.getRate() == rate && r.getHdrType() == hdrType && frameRateClass(r.getFrameRate()) == frameRateClass) {
                return r;
            }
        }
        return null;
    }

    private static int frameRateClass(int fps) {
        return fps >= 60 ? 4 : fps >= 50 ? 2 : 1;
    }
}
