/*
 * Forwards each call unchanged to the shared UserDataManager instance and keeps no state of its
 * own, so fetching, reading and replacing the account list all happen in that manager.
 */
package com.iqiyi.pui.account.change.presenter

import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.external.callback.DataCallback
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.psdk.base.utils.UserDataManager

class AccountChangeModel {
    fun fetchUserData(oldUserInfo: UserInfo, callback: DataCallback<String?>) {
        UserDataManager.instance.fetchUserData(oldUserInfo, callback)
    }

    fun getDataList(): MutableList<AccountItem> {
        return UserDataManager.instance.getDataList()
    }

    fun setDataList(dataList: MutableList<AccountItem>) {
        return UserDataManager.instance.setDataList(dataList)
    }

}
