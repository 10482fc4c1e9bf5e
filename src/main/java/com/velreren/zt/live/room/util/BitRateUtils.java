/*
 * Picks a fallback PlayerRate from the rates a BitRateInfo lists, scanning in list order and
 * returning the first match, or null when either argument is null or nothing matches.
 */
package com.velreren.zt.live.room.util;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

public class BitRateUtils {
    public static PlayerRate findSameRateHigherFps(BitRateInfo rateInfo, PlayerRate currentRate) {
        if (rateInfo == null || currentRate == null) {
            return null;
        }
        List<PlayerRate> allBitRates = rateInfo.getAllBitRates();
        for (PlayerRate rate : allBitRates) {
            // Matches only entries with the same rate and HDR type but a strictly lower frame rate
            // than the current one.
            if (rate.getRate() == currentRate.getRate() &&
                    rate.getHdrType() == currentRate.getHdrType() &&
                    rate.getFrameRate() < currentRate.getFrameRate()) {
                return rate;
            }
        }
        return null;
    }

    public static PlayerRate findLowerRate(BitRateInfo rateInfo, PlayerRate currentRate) {
        if (rateInfo == null || currentRate == null) {
            return null;
        }
        List<PlayerRate> allBitRates = rateInfo.getAllBitRates();
        for (PlayerRate rate : allBitRates) {
            // The first lower rate in list order wins, which is not necessarily the nearest lower
            // one.
            if (rate.getRate() < currentRate.getRate()) {
                return rate;
            }
        }
        return null;
    }
}
