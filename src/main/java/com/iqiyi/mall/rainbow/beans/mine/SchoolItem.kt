package com.iqiyi.mall.rainbow.beans.mine

/**
 * One school found by school/search.
 */
class SchoolItem(var id: String? = null, var name: String? = null)
