package com.velreren.zt.live.room.bean;

public class ShoppingItem {
    public String registerTarget;
    public String seqNum;
    public String itemId;
    public String itemImage;
    private boolean top;
    public String title;
    public String source;
    public String price;

    public boolean isTop() {
        return top;
    }

}
