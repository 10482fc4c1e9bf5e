/*
 * Creates live players inside a host activity's container at a given height; init receives the
 * Application.
 */
package com.velreren.zt.live.player.player;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

public interface PlayerFactory {

    /**
     * 创建直播播放器
     */
    ILivePlayer createPlayer(Activity containerActivity, ViewGroup superContainer, int height);

    /**
     * 初始化
     */
    void init(Application application);
}
