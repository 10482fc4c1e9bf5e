/*
 * Submits a content report and loads the list of report categories. Both calls go through
 * RetrofitCallbackWithStateNoCallback without mParam.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.video.ReportItem
import com.iqiyi.mall.rainbow.beans.video.ReportReq
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class ReportPresenter : BasePresenter() {

    /**
     * The ReportReq is forwarded unchanged, and the listener receives a Boolean result.
     */
    fun contentReport(req: ReportReq,listener: OnRequestDataListener<Boolean>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .contentReport(req)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener))
    }

    fun getReportCategory(listener: OnRequestDataListener<MutableList<ReportItem>>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getReportCategory()
            .enqueue(RetrofitCallbackWithStateNoCallback(listener))
    }


}
