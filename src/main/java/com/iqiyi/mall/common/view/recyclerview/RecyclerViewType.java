/*
 * The layout styles a list can use: default vertical, waterfall, horizontal, or flow.
 */
package com.iqiyi.mall.common.view.recyclerview;

public enum RecyclerViewType {
    /**
     * 默认垂直滑动
     */
    DEAFAULT,
    /**
     * 瀑布流
     */
    WATERFALL,

    /**
     * 水平滑动
     */
    HORIZONTAL,

    /**
     * 流序布局
     */
    FLOW,
}
