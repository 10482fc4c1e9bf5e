/*
 * Live-list request keyed by a single itemId.
 */
package com.iqiyi.mall.rainbow.beans.product;

public class ProductLiveReq {

    /**
     * 商品编号
     */
    public String itemId;

}
