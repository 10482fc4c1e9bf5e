/*
 * Holds a message and a list of products, each with an id, a thumbnail, a title, a price and a
 * Target.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import com.iqiyi.mall.rainbow.beans.Target;

import java.util.ArrayList;

public class SelectedProductsBean {
    public String message;
    public ArrayList<ProductBean> products;
    /**
     * ProductBean is a non-static inner class, so each instance needs an enclosing
     * SelectedProductsBean.
     */
    public class ProductBean {
        public String itemId;
        public String thumbnail;
        public String title;
        public String price;
        public Target target;


    }
}
