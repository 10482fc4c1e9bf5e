/*
 * Receives each CommonUserData that the player obtains.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

public interface IPlayDataListener {

    void onGotCommonUserData(CommonUserData userData);
}
