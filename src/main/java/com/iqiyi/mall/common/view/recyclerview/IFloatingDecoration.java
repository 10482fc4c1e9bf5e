package com.iqiyi.mall.common.view.recyclerview;

import android.graphics.Rect;

/**
 * @description: 悬停接口类
 */
public interface IFloatingDecoration {
    /**
     * 获取屏幕上悬停View的位置
     *
     * @return
     */
    int getFloatingPosition();

    /**
     * 获取屏幕上悬停View的Rect
     *
     * @return
     */
    Rect getFloatingRect();
}
