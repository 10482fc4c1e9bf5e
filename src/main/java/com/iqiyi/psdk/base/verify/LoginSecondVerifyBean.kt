/*
 * Holds the uid, encoded uid and phone number for a second login verification; any of the three
 * may be null.
 */
package com.iqiyi.psdk.base.verify

data class LoginSecondVerifyBean(
    val uid: String?,
    val uidEnc: String?,
    val phone: String?
) {
    override fun toString(): String =
        "PsdkLoginSecondVerifyBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
}
