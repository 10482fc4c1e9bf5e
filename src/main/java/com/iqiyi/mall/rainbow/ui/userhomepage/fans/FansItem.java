/*
 * Pairs a row's view type with its payload for FansAdapter.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.fans;

public class FansItem {

    public int itemType;

    public Object data;

}
