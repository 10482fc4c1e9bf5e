// Stand-in for the ad engine's callback interface com.norvabex.cupid.IAdObjectAppDelegate (native ad SDK).
package com.norvabex.cupid;

public interface IAdObjectAppDelegate {

    void OnAdMayBeBlocked();

    void OnAdReady(int adType);

    void OnSlotReady(long slotId);

    void OnSlotFailed(int slotFailureType, long slotId);
}
