/*
 * Reports fetch results: each success carries a PlayerInfo, each failure a code and message; the
 * next play has a success callback only.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface IFetchPlayInfoCallback {

    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayDetailFail(int failCode, String failMsg);

    void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayConditionFail(int failCode, String failMsg);

    void fetchNextPlayDetailSuccess(PlayerInfo playerInfo);
}
