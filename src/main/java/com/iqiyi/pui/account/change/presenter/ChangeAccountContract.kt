/*
 * Operations the account-switch presenter exposes: list replacement, loading state, failure and
 * status forwarding, and switching by opt key.
 */
package com.iqiyi.pui.account.change.presenter

import com.iqiyi.psdk.base.data.AccountItem

interface ChangeAccountContract {
    fun setDataList(dataList: MutableList<AccountItem>)
    fun setLoading(loading: Boolean)
    fun onLoginFailed()
    fun runOptKeyTask(optKey: String)
    fun switchAccount(optKey: String)
    fun showStatus(status: Int, code: Int)
}
