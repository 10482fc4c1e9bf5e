/*
 * Shop summary for the detail UI; clone is shallow, so the copy shares target with the original
 * while its strings and booleans are independent.
 */
package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.mall.rainbow.beans.Target;

public class UiShopInfo implements Cloneable{

    public String name;
    public String icon;
    public String productCount;
    public String address;
    public boolean isSelfShop;
    public boolean isFlagship;
    /**点击进入的路由*/
    public Target target;

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
