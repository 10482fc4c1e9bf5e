/*
 * ShoppingItem is one product in the room's shopping list. toArriveInfo copies the fields the
 * popup shows and turns the jump target into a JSON string that the popup carries.
 */
package com.velreren.zt.live.room.bean;

import com.google.gson.Gson;
import com.velreren.zt.live.base.biz.BizJumpData;

public class ShoppingItem {
    public BizJumpData registerTarget;
    public String seqNum;
    public String itemId;
    public String itemImage;
    /**
     * Private, unlike the other fields, so callers read it only through isTop.
     */
    private boolean top;
    public String title;
    public String source;
    public String price;

    /** The item as the cart button's arriving-item popup shows it. */
    public ShoppingItemArriveInfo toArriveInfo() {
        ShoppingItemArriveInfo info = new ShoppingItemArriveInfo();
        info.image = itemImage;
        info.title = title;
        info.price = price;
        info.commodityId = itemId;
        // When there is no target, bizParams stays null instead of becoming the JSON text null.
        info.bizParams = registerTarget == null ? null : new Gson().toJson(registerTarget);
        return info;
    }

    public boolean isTop() {
        return top;
    }

}
