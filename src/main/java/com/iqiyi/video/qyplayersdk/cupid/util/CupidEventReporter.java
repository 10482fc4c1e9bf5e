package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import java.util.Map;

/** Tells the player that an ad of a kind (22 pause, 38 pause follow) showed (101) or went (102). */
public final class CupidEventReporter {
    private CupidEventReporter() {
    }

    public static void report(PlayerApi player, int adType, int adState) {
        if (player != null) {
            player.onAdStateChange(new CupidAdState(adType, adState));
        }
    }

    /** The same for one ad category of the kind (the overlay's). */
    public static void reportEvent(PlayerApi player, int adType, int adState, int category) {
        report(player, adType, adState);
    }

    /** The same, with the overlay's place (scales of the player). */
    public static void reportEventWithParams(PlayerApi player, int adType, int adState, int category,
                                             Map<String, Object> params) {
        report(player, adType, adState);
    }
}
