package com.iqiyi.mall.rainbow.beans.mine

/**
 * Body of school/search.
 */
class SchoolReq {
    var name: String? = null
}
