/*
 * Holds one tag entry: its title, type, view count and jump target.
 */
package com.iqiyi.mall.rainbow.beans.home;

import com.iqiyi.mall.rainbow.beans.Target;

/**
 * 互动吧
 */
public class TagDataItem {
    public String title;
    public int type;
    public long viewCount;
    public Target target;
}
