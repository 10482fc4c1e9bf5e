/*
 * Adapts Cupid's JSON callbacks. OnSlotReady logs the slot JSON and passes it unchanged to the
 * listener's onSlotReady. OnSlotFailed only logs.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.IAdJsonDelegate;

public class CupidJsonDelegate implements IAdJsonDelegate {
    private final AdEventListener listener;

    public CupidJsonDelegate(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnSlotReady(String slotJson) {
        PlayerLog.verbose("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotReady. " + slotJson);
        if (listener != null) {
            listener.onSlotReady(slotJson);
        }
    }

    @Override
    public void OnSlotFailed(int slotFailureType, long slotId) {
        // Failures are not forwarded, so listeners never hear of failed slots. The slot id is
        // logged under the label startTime.
        PlayerLog.verbose("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}",
                " OnSlotFailed. slotFailureType:" + slotFailureType + ", startTime:" + slotId);
    }
}
