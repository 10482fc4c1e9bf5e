/*
 * Contract of the danmaku module: id-based checks for whether danmaku is enabled or open,
 * factories for full and simple controllers bound to an Activity, and a feed-wide open, close and
 * query switch.
 */
package org.velreren.video.module.api.danmaku;

import android.app.Activity;
import android.support.annotation.Keep;

import org.velreren.video.module.danmaku.controller.DanmakuController;
import org.velreren.video.module.danmaku.controller.DanmakuSimpleConfig;
import org.velreren.video.module.danmaku.controller.DanmakuSimpleController;

/**
 * 弹幕模块
 */
@Keep
public interface IDanmakuApi {
    String getDanmakuInputHint();

    boolean isDanmakuEnable(int id);

    boolean isOfflineDanmakuEnable(int id);

    DanmakuController getDanmakuController(Activity activity, int id);

    DanmakuSimpleController getDanmakuSimpleController(Activity activity, DanmakuSimpleConfig danmakuSimpleConfig, int id);

    boolean isContainEmotion(String text);

    boolean isDanmakuOpen(int qipuId);

    void closeFeedDanmaku();

    void openFeedDanmaku();

    boolean isFeedDanmakuOpen();

}
