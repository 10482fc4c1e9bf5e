/*
 * One row of the Mine screen: type picks the row kind from the TYPE_ constants, and data holds
 * that row's payload, which the reader casts according to type.
 */
package com.iqiyi.mall.rainbow.beans.mine;

/**
 *
 * 我的界面每个列表对应的数据，根据type 分配对应的数据
 *
 */
public class MineDataItem {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_USERINFO = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_SHOP = 3;
    public static final int TYPE_ZSBANNER = 4;
    public int type;
    public Object data;
}
