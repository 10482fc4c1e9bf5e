/*
 * Request for the expanded detail data by itemId, with zy fixed at "true".
 */
package com.iqiyi.mall.rainbow.beans.product;

public class ProductDetailExpandReq{

    private String itemId;
    private String zy = "true";
    public ProductDetailExpandReq(String itemId){
        this.itemId = itemId;
    }

}
