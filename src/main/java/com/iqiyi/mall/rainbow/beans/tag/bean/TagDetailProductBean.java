/*
 * One page of ShopBean.Product items, with page number, page size and the count returned.
 */
package com.iqiyi.mall.rainbow.beans.tag.bean;

import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;

import java.util.List;

public class TagDetailProductBean {

    public int pageNo;
    public int pageSize;
    public int returnSize;

    public List<ShopBean.Product> itemList;
}
