/*
 * Request body naming an episode and carrying a video flag for a product list.
 */
package com.iqiyi.mall.rainbow.beans.live

import java.io.Serializable

class ProductListReq : Serializable {
    var episodeId: String? = null
    var isVideo = 0
}
