package com.iqiyi.mall.rainbow.beans.video

/**
 * One report category; isSelected marks the row the user picked.
 */
class ReportItem {
    var id: String? = null
    var content: String? = null
    var isSelected = false
}
