/*
 * Receives player errors in two forms: PlayerError through onError, and PlayerErrorV2 through
 * onErrorV2.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface IOnErrorListener {

    void onError(PlayerError error);

    void onErrorV2(PlayerErrorV2 error);
}
