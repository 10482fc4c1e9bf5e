package com.iqiyi.pui.account.change.base

/** What every account page shows while its data loads or changes. */
interface BaseAccountView {
    fun showLoading()
    fun hideLoading()
    fun onLoadStart()
    fun onLoadFinished()
    fun onDeleteSuccess()
}
