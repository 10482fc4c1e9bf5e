/*
 * List entry that pairs one of six type codes with an untyped data object. Callers must cast data
 * according to type, because nothing here links the two.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

public class FourtryHomePageData {
    public static final int TYPE_FEED_ITEM = 1;
    public static final int TYPE_GRID_NORMAL_ITEM = 2;
    public static final int TYPE_GRID_BIG_ITEM_LEFT = 3;
    public static final int TYPE_GRID_BIG_ITEM_RIGHT = 4;
    public static final int TYPE_FOOTER = 5;
    public static final int TYPE_HEADER = 6;

    public int type;
    public Object data;
}
