/*
 * Copies uid, icon and nickname from a successful profile response into UserInfoGetter. A null
 * response or a missing myInfo passes null for each value, and a failure changes nothing.
 */
package com.iqiyi.mall.rainbow.ui.activity

import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.beans.mine.MineBean

internal class UserInfoListener : BasePresenter.OnRequestDataListener<MineBean> {
    override fun returnDataSuccess(mallRespBean: MineBean?) {
        UserInfoGetter.getInstance().setUserId(mallRespBean?.myInfo?.uid)
        UserInfoGetter.getInstance().setIcon(mallRespBean?.myInfo?.icon)
        UserInfoGetter.getInstance().setNickName(mallRespBean?.myInfo?.nickname)
    }

    override fun returnDataFailed(code: String?, message: String?) {}
}
