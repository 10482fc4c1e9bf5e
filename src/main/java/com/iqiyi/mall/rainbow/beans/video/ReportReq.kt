package com.iqiyi.mall.rainbow.beans.video

/**
 * Body of report/submit: the reported content or user id, its type and the chosen category.
 */
class ReportReq {
    var id: String? = null
    var type: String? = null
    var category: String? = null
}
