/*
 * Passed to requestContentBuy. onResult delivers a Bundle and an order code; onFail carries
 * nothing.
 */
package com.velreren.zt.live.player.player;

import android.os.Bundle;

public interface PlayerCallback {

    void onResult(Bundle data, String orderCode);

    void onFail();
}
