/*
 * Holds a Serializable access token string, null until assigned.
 */
package com.iqiyi.mall.rainbow.beans.mine

import java.io.Serializable

class AccessToken: Serializable{
    var access_token: String? = null
}
