/*
 * Receives multi-view updates: each view switch with its status and the old and new view items,
 * plus the MultiVisionInfo model when it is delivered.
 */
package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;

public interface VisionChangeListener {

    // 视角切换，由参数知道旧新视角
    void onVisionChanged(VisionChangeStatus visionChangeStatus, MultiViewItem oldVisionItem, MultiViewItem newVisionItem);

    void onMultiVisionInfo(MultiVisionInfo multiVisionInfo);

}
