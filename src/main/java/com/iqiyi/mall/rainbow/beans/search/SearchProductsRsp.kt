/*
 * Search result page of matched and recommended products; hasNext() is true only when the flag is
 * exactly "1", so null counts as false.
 */
package com.iqiyi.mall.rainbow.beans.search

import com.iqiyi.mall.rainbow.beans.mall.Product

import java.io.Serializable

class SearchProductsRsp : Serializable {
    /**
     * 是否有下一页：1：是
     */
    var hasNext: String? = null

    /**
     * 商品列表
     */
    var products: List<Product>? = null

    /**
     * 为你推荐
     */
    var recommends: List<Product>? = null


    fun hasNext(): Boolean {
        return "1" == hasNext
    }
}
