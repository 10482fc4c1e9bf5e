// Stand-in for the ad engine's ad callback (native ad SDK): the engine tells the player's ad side
// what its ads ask for (an ADCallback type with its data).
package com.norvabex.cupid;

public interface IAdCallbackDelegate {

    void OnAdCallback(int type, String data);
}
