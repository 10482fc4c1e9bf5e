package com.velreren.zt.live.room.bean;

public class ShoppingListPageResult {
    public String products;
    public String totalSize;

}
