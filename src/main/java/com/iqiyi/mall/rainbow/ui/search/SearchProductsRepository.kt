/*
 * Sends a product search request through the shared network API. It takes the RBWNetApi instance
 * from the RBWNetApiManager singleton and builds the call for the given request. It then enqueues
 * the call with Retrofit, which runs it asynchronously. The caller's listener is wrapped in
 * RetrofitCallbackWithStateNoCallback and receives the result.
 */
package com.iqiyi.mall.rainbow.ui.search

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.search.SearchProductsReq
import com.iqiyi.mall.rainbow.beans.search.SearchProductsRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class SearchProductsRepository {

    fun searchProducts(req: SearchProductsReq, requestListener: BasePresenter.OnRequestDataListener<SearchProductsRsp>) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi::class.java)
                .searchProducts(req)
                .enqueue(RetrofitCallbackWithStateNoCallback(requestListener))
    }
}
