/*
 * Request body for a product search: keyword, a hot sort value and page number.
 */
package com.iqiyi.mall.rainbow.beans.search

import java.io.Serializable

class SearchProductsReq : Serializable {
    /**
     * 查询关键字
     */
    var keyword: String? = null

    /**
     * 排序
     */
    var hot: Long? = null
    /**
     * 页码
     */
    var pageNo: Int? = null
}
