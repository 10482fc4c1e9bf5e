package com.iqiyi.pui.account.change.presenter

import com.iqiyi.psdk.base.request.PassportRequester

/**
 * Drops the switch key of an account taken off this device's list, so the passport server no
 * longer logs it in with that key.
 */
class OptKeyTask(private val optKey: String) : Runnable {
    override fun run() {
        PassportRequester.getInstance().request("/passport/optkey/delete", hashMapOf("opt_key" to optKey), null)
    }
}
