/*
 * Add-to-cart result that carries the cart's total item count as a string.
 */
package com.iqiyi.mall.rainbow.beans.product;

public class AddToShoppingCartBean extends ProductBaseBean {
    public String totalNum;

}
