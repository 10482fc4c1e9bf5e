// Stand-in for the ad engine's callback interface com.norvabex.cupid.IAdJsonDelegate (native ad SDK).
package com.norvabex.cupid;

public interface IAdJsonDelegate {

    void OnSlotReady(String slotJson);

    void OnSlotFailed(int slotFailureType, long slotId);
}
