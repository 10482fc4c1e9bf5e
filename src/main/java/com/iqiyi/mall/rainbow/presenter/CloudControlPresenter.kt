/*
 * Requests the cloud control switch settings. The CloudSwitchRsp or the failure goes to the
 * listener, which may be null, through RetrofitCallbackWithStateNoCallback together with mParam.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.home.CloudSwitchRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class CloudControlPresenter : BasePresenter() {

    fun getCloudSwitch(listener: OnRequestDataListener<CloudSwitchRsp>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .cloudControlSwitchs
            .enqueue(RetrofitCallbackWithStateNoCallback(listener,mParam))
    }
}
