/*
 * Add-to-cart request fields; zy is private, starts as "true" and has no setter, so callers cannot
 * change it.
 */
package com.iqiyi.mall.rainbow.beans.product;

public class AddToShoppingCartReq {
    public String authcookie;
    public String qc005;
    public String shoppingcartPath;
    public String odfrm;
    public String odtrk;

    public String skuId;
    public String num;
    private String zy = "true";
}
