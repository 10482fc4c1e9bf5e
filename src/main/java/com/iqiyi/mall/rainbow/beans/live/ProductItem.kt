package com.iqiyi.mall.rainbow.beans.live

import java.io.Serializable

/**
 * One product of a live or video room's product list. sticky is set on the client from the list's
 * sticky item id.
 */
class ProductItem : Serializable {
    var itemId: String? = null
    var title: String? = null
    var thumbnail: String? = null
    var price: Long = 0
    var sticky = false
}
