package com.iqiyi.video.qyplayersdk.error;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * Gets a player error before the listeners; returns true when it handled the error itself.
 */
public interface PlayerPrepareInfo {

    boolean handleError(PlayerError error, boolean needReceiveUnlockError);

    boolean handleError(PlayerErrorV2 error, boolean needReceiveUnlockError);
}
