/*
 * Holds one optional invitation code as a Java-serializable object.
 */
package com.iqiyi.mall.rainbow.beans.invitation

import java.io.Serializable

data class EnterInvitationCodeReq(
    var code: String? = null
) : Serializable
