package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;

import java.util.List;

/**
 * Multi-vision queries and switching. Vision ids passed to changeVision match MultiViewItem
 * entries from getVisionList.
 */
public interface MultiVisionController {

    /**
     * 是否多视角视频
     */
    boolean isMultiVisionSupport();

    /**
     * 获取当前播放视角
     * 
     * @return 当前播放视角
     */
    MultiViewItem getCurVision();

    /**
     * 得到多视角列表
     * 
     * @return 当前房间支持的视角列表
     */
    List<MultiViewItem> getVisionList();

    /**
     * Its getItems may be null, so check before iterating.
     */
    MultiVisionInfo getMultiVisionInfo();

    /**
     * 切换视角
     * 
     * @param visionId 视角Id
     * @param isAuto 是否自动切换
     */
    String changeVision(int visionId, boolean isAuto);

    /**
     * 是否为融合视角
     * 
     * @return true 融合视角 false 非融合视角
     */
    boolean isLandMix();

    /**
     * Pairs with isLandMix.
     */
    void toggleMixVision();


}
