/*
 * Keeps one process-wide LoginSecondVerifyBean. handleResponse rebuilds it from the response's
 * uid, uid_enc and phone fields when the code is P00950 or P00951, and clears it for any other
 * code. Callers can also read or replace it directly, and the last write wins.
 */
package com.iqiyi.psdk.base.verify

import com.iqiyi.passportsdk.utils.JsonUtils
import org.json.JSONObject

object SecondVerifyManager {
    private var verifyBean: LoginSecondVerifyBean? = null

    fun getVerifyBean() = verifyBean

    fun setVerifyBean(bean: LoginSecondVerifyBean?) {
        verifyBean = bean
    }

    fun isSecondVerifyCode(code: String?): Boolean =
        code == "P00950" || code == "P00951"

    /**
     * 处理二次验证数据
     */
    fun handleResponse(code: String?, jsonObject: JSONObject?) {
        if (isSecondVerifyCode(code)) {
            val uid: String? = JsonUtils.readString(jsonObject, "uid")
            val uidEnc: String? = JsonUtils.readString(jsonObject, "uid_enc")
            val phone: String? = JsonUtils.readString(jsonObject, "phone")

            verifyBean = LoginSecondVerifyBean(uid, uidEnc, phone)
        } else {
            // Any other code, including null, drops the earlier bean so its data is not reused.
            verifyBean = null
        }
    }
}
