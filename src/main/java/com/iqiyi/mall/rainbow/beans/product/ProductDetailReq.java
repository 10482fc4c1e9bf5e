/*
 * Product detail request that carries itemId and odtrk from the constructor, with zy fixed at
 * "true".
 */
package com.iqiyi.mall.rainbow.beans.product;

public class ProductDetailReq {
    private String itemId;
    private String odtrk;
    private String zy = "true";


    public ProductDetailReq(String itemId, String odtrk) {
        this.itemId = itemId;
        this.odtrk = odtrk;
    }
}
