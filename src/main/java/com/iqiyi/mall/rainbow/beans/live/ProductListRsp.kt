/*
 * Response holding the product list together with two extra string fields, sticky and odtrk.
 */
package com.iqiyi.mall.rainbow.beans.live

import java.io.Serializable

class ProductListRsp : Serializable {
    var products: List<ProductItem>? = null
    var sticky: String? = null
    var odtrk: String? = null
}
