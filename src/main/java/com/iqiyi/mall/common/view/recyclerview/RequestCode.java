package com.iqiyi.mall.common.view.recyclerview;

/**
 * @description: RequestCode 集合
 */
public class RequestCode {
    /**
     * Tab 标签
     */
    public static final int TAB_SELECTED = -1000;
}
