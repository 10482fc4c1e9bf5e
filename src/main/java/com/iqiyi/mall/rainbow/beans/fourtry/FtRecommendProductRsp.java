/*
 * Holds a list of recommended products and their total count, which arrives as a string.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import com.iqiyi.mall.rainbow.beans.product.FtRecommendProduct;

import java.util.List;

public class FtRecommendProductRsp {

    public List<FtRecommendProduct> productList;
    public String allCount;

    public boolean hasNext() {
        // TODO 判断是否有更多
        return false;
    }
}
