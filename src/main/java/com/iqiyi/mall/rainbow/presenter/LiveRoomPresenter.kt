/*
 * Fetches the product list of a live room and reports it through its own two-method listener
 * instead of OnRequestDataListener. Transport errors and responses that CheckResponseUtil rejects
 * both end in returnDataFailed with only a message. Otherwise the body's data goes to
 * returnDataSuccess.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.CheckResponseUtil
import com.iqiyi.mall.net.RetrofitCallback
import com.iqiyi.mall.net.reponse.BaseResponse
import com.iqiyi.mall.rainbow.beans.live.ProductListReq
import com.iqiyi.mall.rainbow.beans.live.ProductListRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import retrofit2.Response

class LiveRoomPresenter : BasePresenter() {

    fun getLiveProductList(req: ProductListReq,
        listener: OnProductListResponseListener?
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getLiveProductList(req)
            .enqueue(object : RetrofitCallback<BaseResponse<ProductListRsp>>() {
                override fun onFailure(t: Throwable) {
                    // The stack trace is printed first; the listener then gets only the
                    // throwable's message, which may be null.
                    t.printStackTrace()
                    listener?.returnDataFailed(t.message)
                }

                override fun onResponse(response: Response<BaseResponse<ProductListRsp>>) {
                    val resultInfo = CheckResponseUtil.checkResult(response)
                    if (!resultInfo.isSucess) {
                        listener?.returnDataFailed(resultInfo.errMsg)
                        // Returning here keeps a rejected response from also reaching
                        // returnDataSuccess.
                        return
                    }
                    val result = response.body()
                    // Even after the check passes, the body or its data can be null and is handed
                    // on as null.
                    listener?.returnDataSuccess(result?.data)
                }
            })
    }

    interface OnProductListResponseListener {
        fun returnDataSuccess(rsp: ProductListRsp?)
        fun returnDataFailed(message: String?)
    }
}
