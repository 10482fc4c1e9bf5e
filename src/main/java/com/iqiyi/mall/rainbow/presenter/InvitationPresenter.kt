/*
 * Checks whether invitation codes are enabled and submits a code the user entered. The switch
 * check uses the shared callback wrapper without mParam. enterCode uses its own
 * RetrofitCallbackWithState, which turns a failure into returnDataFailed with the state's code and
 * message, and a success into returnDataSuccess with the body's data.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.ResponseUtil
import com.iqiyi.mall.net.RetrofitCallbackWithState
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.net.reponse.BaseResponse
import com.iqiyi.mall.rainbow.beans.invitation.EnterInvitationCodeReq
import com.iqiyi.mall.rainbow.beans.invitation.InvitationCard
import com.iqiyi.mall.rainbow.beans.invitation.InvitationSwitchBean
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import retrofit2.Response

class InvitationPresenter : BasePresenter() {

    fun checkInvitationCodeSwitch(listener: OnRequestDataListener<InvitationSwitchBean>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .checkInvitationCodeSwitch()
            .enqueue(RetrofitCallbackWithStateNoCallback(listener))
    }

    fun enterCode(invitationCode: String, listener: OnRequestDataListener<InvitationCard>?) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .enterCode(EnterInvitationCodeReq(invitationCode))
            .enqueue(object : RetrofitCallbackWithState<BaseResponse<InvitationCard>>() {
                override fun onFailure(state: ResponseUtil.State?) {
                    // state may be null, so both the code and the message can reach the listener
                    // as null.
                    listener?.returnDataFailed(state?.code, state?.errMsg)
                }

                override fun onSuccess(response: Response<BaseResponse<InvitationCard>>?) {
                    // A missing body or data leads to a success call with null, not to a failure.
                    val data = response?.body()?.data
                    listener?.returnDataSuccess(data)
                }

            })
    }
}
