/*
 * A page of shopping items, with the total count sent as a string.
 */
package com.velreren.zt.live.room.bean;

import java.util.List;

public class ShoppingListPageResult {
    public List<ShoppingItem> products;
    public String totalSize;

}
