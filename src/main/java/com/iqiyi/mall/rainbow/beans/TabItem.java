package com.iqiyi.mall.rainbow.beans;

import java.io.Serializable;

/**
 * 底部tab：
 * text    tab标题
 * icon    图片地址
 * hasDot  是否有小红点
 */
public class TabItem implements Serializable {

    public String text;
    public String icon; // 一般tab显示的正常图标
    public String selectedIcon; // 选中的图标
    public boolean hasDot;
    public boolean isBigIcon = false; // 图标是否偏大
    /**
     * 0 is never a valid Android resource id, so 0 here means no local icon.
     */
    public int iconRes = 0; // 图标资源id
    public int selectedIconRes = 0; // 选中图标id
}
