/*
 * Pairs an int type with an untyped data object for one home-page header row; the TYPE constants
 * name the values type may take, and the reader must cast data to match type.
 */
package com.iqiyi.mall.rainbow.beans.mall;

/**
 * 返回给头部的每个module 的数据
 */
public class MallHomePageData {
    /**
     * type = 0 头部背景
     */
    public static final int TYPE_BANNER = 0;

    /**
     * 服务协议
     */
    public static final int TYPE_SERVICE_AGREEMENT = 1;

    /**
     * type = 2 盈利胶囊
     */
    public static final int TYPE_SALES_BANNER = 2;

    /**
     * type = 3 小四宫格
     */
    public static final int TYPE_LIVE = 3;

    /**
     * type = 4 优惠券
     */
    public static final int TYPE_COUPON = 4;

    /**
     * type = 6 商品item
     */
    public static final int TYPE_RECOMMEND_ITEM = 6;
    public static final int TYPE_RECOMMEND_TITLE = 7;
    public static final int TYPE_FOOTER = 8;

    /**
     * This numbering is separate from the string types in MallHomePageRsp: the banner is 0 here
     * but "1" there, so the two must not be mixed.
     */
    public int type;
    public Object data;

}
