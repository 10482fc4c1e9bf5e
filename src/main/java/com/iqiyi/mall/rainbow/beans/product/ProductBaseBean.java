/*
 * Empty serializable base class extended by the product result beans, such as detail, comments and
 * add-to-cart.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.io.Serializable;

public class ProductBaseBean implements Serializable {
}
