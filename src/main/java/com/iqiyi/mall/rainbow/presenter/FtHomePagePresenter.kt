/*
 * Loads the new-user gift bag info and claims a bag by its couponPackId. Both calls go through
 * RBWNetApi and report to the listener via RetrofitCallbackWithStateNoCallback with mParam.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserGiftBagRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class FtHomePagePresenter : BasePresenter() {

    fun getNewUserGiftBagInfo(listener: OnRequestDataListener<NewUserGiftBagRsp>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getNewUserGiftBagInfo()
            .enqueue(
                RetrofitCallbackWithStateNoCallback(listener, mParam)
            )
    }

    /**
     * couponPackId is passed straight to the API call rather than wrapped in a request object.
     */
    fun receiveNewUserGiftBag(couponPackId: String,listener: OnRequestDataListener<Any>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .receiveNewUserGiftBag(couponPackId)
            .enqueue(
                RetrofitCallbackWithStateNoCallback(listener, mParam)
            )
    }
}
