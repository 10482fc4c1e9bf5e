/*
 * Reply that says whether the room's shopping cart is on.
 */
package com.velreren.zt.live.room.bean;

public class ShoppingCartResult {
    public boolean shopping;

}
