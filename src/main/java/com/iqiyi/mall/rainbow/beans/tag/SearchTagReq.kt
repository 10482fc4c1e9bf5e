/*
 * Tag search query by title and category id, paged by page number and size; every field is
 * optional and defaults to null.
 */
package com.iqiyi.mall.rainbow.beans.tag

import java.io.Serializable

data class SearchTagReq(
        /**
         * 关键字
         */
        var title: String? = null,
        /**
         * 分类id
         */
        var category: String? = null,
        /**
         * 页码
         */
        var pageNo: Int? = null,
        /**
         * 页面大小
         */
        var pageSize: Int? = null
) : Serializable
