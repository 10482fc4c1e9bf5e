/*
 * Adapts Cupid's app-level ad callbacks to an AdEventListener. OnAdReady forwards the ad type
 * unchanged. OnAdMayBeBlocked forwards only when a stored preference and Cupid.isAdDomainMapped()
 * both allow it. The slot callbacks only log or do nothing. The listener may be null, and both
 * forwarding paths check it first.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdObjectAppDelegate;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CupidAppDelegate implements IAdObjectAppDelegate {
    private final AdEventListener listener;

    public CupidAppDelegate(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnAdMayBeBlocked() {
        // Reads "app_ad_enable" with a default of 0, so when nothing is stored the blocked event
        // is never forwarded.
        int adBlockedEnable = SharedPreferencesFactory.getInt(PlayerGlobalStatus.playerGlobalContext, "app_ad_enable", 0);
        PlayerLog.verbose("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}",
                "; OnAdMayBeBlocked() "
                        + "adBlockedEnable:" + adBlockedEnable
                        + " isAdDomainMapped:" + Cupid.isAdDomainMapped());
        // Both conditions must hold. With a stored 1 and a mapped domain, the listener gets
        // onAdMayBeBlocked(4142). A stored 0 or 2, or an unmapped domain, ends after the log.
        if (listener != null && adBlockedEnable == 1) {
            if (Cupid.isAdDomainMapped()) {
                listener.onAdMayBeBlocked(4142);
            }
        }
    }

    @Override
    public void OnAdReady(int adType) {
        PlayerLog.verbose("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdReady() adId:" + adType);
        if (listener != null) {
            listener.onAdReady(adType);
        }
    }

    /**
     * Left empty, so id-only slot readiness reaches no listener.
     */
    @Override
    public void OnSlotReady(long slotId) {

    }

    @Override
    public void OnSlotFailed(int slotPosition, long slotId) {
        PlayerLog.verbose("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}",
                "; OnSlotFailed() SlotFailureType:" + slotPosition);
    }
}
