package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

/** An ad's state changed (its type and whether it started or ended). */
public class AdStateEvent extends PlayerEvent {
    private final CupidAdState adInfo;
    private final int decodeType;

    public AdStateEvent(CupidAdState adInfo, int decodeType) {
        super(1300);
        this.adInfo = adInfo;
        this.decodeType = decodeType;
    }

    public CupidAdState getAdInfo() {
        return adInfo;
    }
}
