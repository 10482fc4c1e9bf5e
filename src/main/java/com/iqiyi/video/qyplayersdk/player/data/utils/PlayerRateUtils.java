package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.velreren.android.coreplayer.bigcore.DLController;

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

    /** The rate of the list that is the given one (same level, dynamic range and frame rate); null when none is. */
    public static PlayerRate retrievePlayerRate(PlayerRate current, List<PlayerRate> rates) {
        if (current == null || rates == null) {
            return null;
        }
        for (PlayerRate r : rates) {
            if (r.equals(current)) {
                return r;
            }
        }
        return null;
    }

    /** HDR rate (dynamic-range type 1). */
    public static boolean isHDRRate(PlayerRate rate) {
        return rate != null && rate.getHdrType() == 1;
    }

    /** HDR Max rate (dynamic-range type 2). */
    public static boolean isHDRMaxRate(PlayerRate rate) {
        return rate != null && rate.getHdrType() == 2;
    }

    /** HDR Max rate at a richer bit-rate level (the paid Plus stream). */
    public static boolean isHDRMaxPlusRate(PlayerRate rate) {
        return isHDRMaxRate(rate) && rate.getBitrateLevel() > 0;
    }

    /** HDR Max rate at its basic bit-rate level. */
    public static boolean isHDRMaxBasicRate(PlayerRate rate) {
        return isHDRMaxRate(rate) && rate.getBitrateLevel() == 0;
    }

    /** Whether the device decodes 4K video (the native core tells it by the decoders' rate list, which holds 2048 then). */
    public static boolean isVCodecSupport4K() {
        return findRate(DLController.getInstance().getCodecRuntimeStatus().mRateList, 2048) != null;
    }

    private static PlayerRate findRate(List<PlayerRate> rates, int rate) {
        for (PlayerRate r : rates) {
            if (r.getRate() == rate) {
                return r;
            }
        }
        return null;
    }

    /** The rates of a downloaded (local) video: only the one it was saved in, which is not known here. */
    public static BitRateInfo createLocalBitRateInfo(Context context) {
        return new BitRateInfo(null, null);
    }

    /** Writes the size of each rate's data into the rates; the play information tells no sizes, so nothing changes. */
    public static void updateVideoDataSize2PlayRate(PlayerInfo playerInfo, List<PlayerRate> rates) {
    }
}
