/*
 * Sends user-profile and school-search requests through RBWNetApi, enqueueing each one
 * asynchronously. Every call passes the inherited mParam to RetrofitCallbackWithStateNoCallback
 * alongside the listener.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.beans.mine.SchoolItem
import com.iqiyi.mall.rainbow.beans.mine.SchoolReq
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class UserInfoPresenter : BasePresenter() {

  public fun getMyProflie(listener: OnRequestDataListener<MineBean>?) {
     RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).myProfile
       .enqueue(RetrofitCallbackWithStateNoCallback( listener, mParam))
   }

    /**
     * Only the name field of SchoolReq is set before sending, and unlike the profile methods this
     * listener is non-null.
     */
    public fun searchSchoolList(name:String,listener: OnRequestDataListener<List<SchoolItem>>) {
        val schoolReq=SchoolReq()
        schoolReq.name=name
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).searchSchoolList(schoolReq )
            .enqueue(RetrofitCallbackWithStateNoCallback( listener, mParam))
    }

    public fun  updateMyProfile(userInfo: MineBean.UserInfo,listener: OnRequestDataListener<MineBean>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).updateMyProfile(userInfo)
            .enqueue(RetrofitCallbackWithStateNoCallback( listener, mParam))
   }

}
