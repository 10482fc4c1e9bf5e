/*
 * The screen side the presenter drives: the account list, loading state, failure, status codes and
 * string-resource messages. The showLoading and hideLoading calls come from BaseAccountView.
 */
package com.iqiyi.pui.account.change.presenter

import androidx.annotation.StringRes
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.pui.account.change.base.BaseAccountView

interface ChangeAccountView: BaseAccountView {
    fun showDataList(dataList: MutableList<AccountItem>)
    fun setLoading(state: Boolean)
    fun onLoginFailed()
    fun showStatus(status: Int, code: Int)
    fun showMessage(@StringRes resId: Int)
}
