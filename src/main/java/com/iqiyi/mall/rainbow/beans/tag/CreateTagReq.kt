/*
 * Request to create a tag from a required, non-null title.
 */
package com.iqiyi.mall.rainbow.beans.tag

import java.io.Serializable

data class CreateTagReq(
        /**
         * 关键字
         */
        var title: String
) : Serializable
