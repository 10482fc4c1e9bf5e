/*
 * Fields of the popup shown when an item arrives in the cart.
 */
package com.velreren.zt.live.room.bean;

public class ShoppingItemArriveInfo {
    public String image;
    public String title;
    public String price;
    public String commodityId;
    public String bizParams;
    public String url;

}
